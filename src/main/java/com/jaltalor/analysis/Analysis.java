/*
 * Contract for an analytics backend; App.init starts one with the application context.
 */
package com.jaltalor.analysis;

import android.content.Context;

public interface Analysis {
    void init(Context context);
}
