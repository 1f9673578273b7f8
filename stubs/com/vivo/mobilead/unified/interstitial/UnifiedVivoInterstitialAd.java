// Stand-in for the vivo ads SDK's interstitial ad: a plain placeholder, not the real SDK.
// showAd puts a solid-colour "AD" box over the activity's content (attached -> onAdShow);
// a click -> onAdClick, its Close button -> onAdClose and removes it. Show before ready or twice -> onAdFailed.
// The placeholder plays no video, so the MediaListener is kept but never called.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.AdStandIn;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {

    private static final int COLOR = 0xFF6A1B9A;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;
    private View adView;
    private boolean ready;
    private boolean showing;
    private boolean shown;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        main.post(() -> {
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

    public void showAd() {
        main.post(() -> {
            if (!ready) {
                listener.onAdFailed(AdStandIn.notReady());
                return;
            }
            ready = false;
            int width = AdStandIn.dp(activity, 300);
            int height = AdStandIn.dp(activity, 250);
            if (AdStandIn.addOver(activity, adView, new FrameLayout.LayoutParams(width, height, Gravity.CENTER))) {
                showing = true;
            } else {
                listener.onAdFailed(new VivoAdError(AdStandIn.ERROR_NO_ACTIVITY, "activity gone"));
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
}
