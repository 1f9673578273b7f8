/*
 * A Handler bound to the given looper, so posted tasks run one at a time, in posting order, on
 * that looper's thread.
 */
package com.app.common;

import android.os.Handler;
import android.os.Looper;

/** Runs posted tasks one after another on the given looper. */
public class SerialTaskQueue extends Handler {

    public SerialTaskQueue(Looper looper) {
        super(looper);
    }
}
