/*
 * Checks a runtime permission against the application context and, when it is missing, starts a
 * request through the given activity.
 */
package com.app.common;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.jaltalor.game.App;

public final class PermissionHelper {
    private static final int REQUEST_CODE = 1;

    private PermissionHelper() {
    }

    /**
     * Returns true when the permission is granted; otherwise asks for it through the activity
     * (when there is one) and returns false.
     */
    public static boolean checkAndAddPermission(Activity activity, String permission) {
        if (App.getApp().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (activity != null) {
            // The answer arrives later in the activity's onRequestPermissionsResult with request
            // code 1; by then this method has already returned false.
            activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
        }
        return false;
    }
}
