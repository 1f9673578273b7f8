/*
 * Game activity that makes itself AppManager's current activity before the superclass runs in
 * onCreate and onResume, so code started from there finds it. A static flag starts the app
 * services only on the first creation in the process. Resume and pause report foreground and
 * background to AppManager.
 */
package com.jaltalor.game;

import android.os.Bundle;

import com.jaltalor.lifecycle.AppManager;

/** The game screen; hands itself to AppManager. */
public class MainActivity extends AActivity {
    private static boolean servicesStarted = false;

    @Override
    protected void onCreate(Bundle bundle) {
        AppManager.setCurrentActivity(this);
        super.onCreate(bundle);
        // Starts the ads if they are configured already, and the vivo sign-in; once per process
        if (!servicesStarted) {
            servicesStarted = true;
            AppManager.startServices();
        }
    }

    @Override
    protected void onResume() {
        AppManager.setCurrentActivity(this);
        super.onResume();
        AppManager.onAppForeground();
        AppManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppManager.onAppBackground();
        AppManager.dispatchPause();
    }
}
