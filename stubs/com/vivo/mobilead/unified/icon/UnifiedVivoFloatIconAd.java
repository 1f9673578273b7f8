// Stand-in for the vivo ads SDK's float icon ad: a plain placeholder, not the real SDK.
// showAd(activity, x, y) puts a small solid-colour "AD" square over the activity at x,y (pixels from the
// top-left of the content; attached -> onAdShow). A click -> onAdClick; Close -> onAdClose and removes it.
// Show before ready or twice -> onAdFailed; destroy() removes it silently.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.AdStandIn;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAd {

    private static final int COLOR = 0xFFC62828;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoFloatIconAdListener listener;
    private View adView;
    private boolean ready;
    private boolean showing;
    private boolean shown;
    private boolean destroyed;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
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
            adView = AdStandIn.placeholder(activity, COLOR, "Close", main,
                    this::onClick, this::onClose, this::onShown);
            ready = true;
            listener.onAdReady();
        });
    }

    public void showAd(Activity host, int x, int y) {
        main.post(() -> {
            if (destroyed) {
                return;
            }
            if (!ready) {
                listener.onAdFailed(AdStandIn.notReady());
                return;
            }
            ready = false;
            int size = AdStandIn.dp(activity, 96);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
            lp.leftMargin = x;
            lp.topMargin = y;
            if (AdStandIn.addOver(host, adView, lp)) {
                showing = true;
            } else {
                listener.onAdFailed(new VivoAdError(AdStandIn.ERROR_NO_ACTIVITY, "no activity to show on"));
            }
        });
    }

    private void onShown() {
        if (showing && !shown) {
            shown = true;
            listener.onAdShow();
        }
    }

    private void onClick() {
        if (showing) {
            listener.onAdClick();
        }
    }

    private void onClose() {
        if (showing) {
            showing = false;
            AdStandIn.remove(adView);
            listener.onAdClose();
        }
    }

    public void destroy() {
        destroyed = true;
        showing = false;
        ready = false;
        main.removeCallbacksAndMessages(null);
        View view = adView;
        AdStandIn.runOnMain(() -> AdStandIn.remove(view));
    }
}
