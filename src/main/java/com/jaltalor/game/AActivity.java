/*
 * Inflates an overlay layout when the activity is created, registers it with AppManager as the
 * current view and adds it to the player inherited from UActivity. onStop sets a flag so that the
 * next onResume removes and re-adds the same overlay, and onDestroy clears the AppManager
 * registration. A privacy dialog is shown on each resume, hidden on each pause and released on
 * destroy. Back-key presses are always consumed, and the exit helper runs only when one of two
 * platform flags is set.
 */
package com.jaltalor.game;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.ByteStringDecoder;
import com.jaltalor.vivo.PrivacyDialog;
import com.jaltalor.vivo.VivoUnionHelper;
import com.app.common.LogUtils;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.DeviceInfo;

import game.res.R;

public class AActivity extends UActivity {
    protected View gameView;
    private final PrivacyDialog privacyDialog = new PrivacyDialog();
    /**
     * Set to true by onStop and reset by onResume once the overlay has been re-attached.
     */
    protected boolean wasStopped = false;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.attachGameView();
    }

    private void attachGameView() {
        // Inflated with the application context and a null parent, because the player, not a
        // layout of this activity, holds the view.
        this.gameView = LayoutInflater.from(App.getInstance()).inflate(R.layout.overlay, null);
        AppManager.setCurrentView(this.gameView);
        this.mUnityPlayer.addViewToPlayer(this.gameView, false);
    }

    protected void onResume() {
        super.onResume();
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, ""));
        // Re-attach the overlay after the activity was stopped
        if (this.wasStopped) {
            // Removing first keeps the same view from being added to the player twice.
            this.mUnityPlayer.removeViewFromPlayer(this.gameView);
            this.mUnityPlayer.addViewToPlayer(this.gameView, false);
            this.wasStopped = false;
        }

        this.privacyDialog.show();
    }

    protected void onPause() {
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, ""));
        super.onPause();
        this.privacyDialog.hide();
    }

    protected void onStop() {
        super.onStop();
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, ""));
        this.wasStopped = true;
    }

    protected void onDestroy() {
        AppManager.clearCurrentView();
        this.privacyDialog.release();
        super.onDestroy();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key press is always consumed here
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // On any other platform the press is swallowed and nothing happens.
            if (DeviceInfo.isPlatformC || DeviceInfo.isPlatformB) {
                VivoUnionHelper.exitGame(this);
            }

            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void setRequestedOrientation(int orientation) {
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + orientation);
        super.setRequestedOrientation(orientation);
    }
}
