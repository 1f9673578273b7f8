// Stand-in for the vivo ads SDK's internals: what the interstitial, reward video and float icon placeholders
// share. loadAd makes the "AD" view (or fails), showAd puts it over an activity (attached -> shown once);
// a click -> clicked, its Close button -> closed and removes it. Show before ready or twice -> failed.
// Not part of the SDK's API and not the real SDK.
package com.vivo.mobilead.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public abstract class OverlayAd {

    protected final Handler main = new Handler(Looper.getMainLooper());
    protected final Activity activity;
    private final AdParams params;
    private final int color;
    private View adView;
    private boolean ready;
    protected boolean showing;
    private boolean shown;
    private boolean destroyed;

    protected OverlayAd(Activity activity, AdParams params, int color) {
        this.activity = activity;
        this.params = params;
        this.color = color;
    }

    protected abstract void failed(VivoAdError error);

    protected abstract void ready();

    protected abstract void shown();

    protected abstract void clicked();

    protected abstract void closed();

    protected void load() {
        main.post(() -> {
            if (destroyed) {
                return;
            }
            VivoAdError error = AdStandIn.loadError(activity, params);
            if (error != null) {
                failed(error);
                return;
            }
            adView = AdStandIn.placeholder(activity, color, "Close", main,
                    this::onClick, this::onClose, this::onAttached);
            ready = true;
            ready();
        });
    }

    protected void show(Activity host, FrameLayout.LayoutParams lp) {
        main.post(() -> {
            if (destroyed) {
                return;
            }
            if (!ready) {
                failed(AdStandIn.notReady());
                return;
            }
            ready = false;
            if (AdStandIn.addOver(host, adView, lp)) {
                showing = true;
            } else {
                failed(new VivoAdError(AdStandIn.ERROR_NO_ACTIVITY, "no activity to show on"));
            }
        });
    }

    /** Takes the view off screen with no callback; nothing more happens. */
    protected void dispose() {
        destroyed = true;
        showing = false;
        ready = false;
        main.removeCallbacksAndMessages(null);
        View view = adView;
        AdStandIn.runOnMain(() -> AdStandIn.remove(view));
    }

    private void onAttached() {
        if (showing && !shown) {
            shown = true;
            shown();
        }
    }

    private void onClick() {
        if (showing) {
            clicked();
        }
    }

    private void onClose() {
        if (showing) {
            showing = false;
            AdStandIn.remove(adView);
            closed();
        }
    }
}
