// Stand-in for the vivo ads SDK's splash ad: a plain placeholder, not the real SDK.
// Ready hands over a solid-colour "AD" view; once it is attached it counts down 5 s, then onAdTimeOver;
// its Skip button reports onAdSkip.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.mobilead.manager.AdStandIn;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * The first attach gives onAdShow and schedules onAdTimeOver 5 s on; the finished flag lets only
 * one of time-over or skip fire, and destroy() drops pending posts and silences every later
 * callback.
 */
public class UnifiedVivoSplashAd {

    private static final int COLOR = 0xFF1565C0;
    private static final long DISPLAY_MILLIS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    private boolean shown;
    private boolean finished;
    private boolean destroyed;

    private final Runnable timeOver = this::onTimeOver;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        main.post(() -> {
            if (destroyed) {
                return;
            }
            VivoAdError error = AdStandIn.loadError(activity, params);
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            View adView = AdStandIn.placeholder(activity, COLOR, "Skip", main,
                    this::onClick, this::onSkip, this::onShown);
            listener.onAdReady(adView);
        });
    }

    private void onShown() {
        if (shown || destroyed) {
            return;
        }
        shown = true;
        listener.onAdShow();
        main.postDelayed(timeOver, DISPLAY_MILLIS);
    }

    private void onTimeOver() {
        if (!finished && !destroyed) {
            finished = true;
            listener.onAdTimeOver();
        }
    }

    private void onClick() {
        if (!destroyed) {
            listener.onAdClick();
        }
    }

    private void onSkip() {
        if (finished || destroyed) {
            return;
        }
        finished = true;
        main.removeCallbacks(timeOver);
        listener.onAdSkip();
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
    }
}
