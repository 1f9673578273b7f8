/*
 * Keeps one volatile flag for whether the app is visible. onForeground sets it, onBackground
 * clears it, and each change is logged.
 */
package com.jaltalor.lifecycle;

import com.app.common.LogUtils;

public final class AppVisibilityHelper {
    private static volatile boolean visible;

    private AppVisibilityHelper() {
    }

    public static void onForeground() {
        visible = true;
        LogUtils.d("app visible: " + visible);
    }

    public static void onBackground() {
        visible = false;
        LogUtils.d("app visible: " + visible);
    }
}
