// Stand-in for the vivo ads SDK's reward video ad: a plain placeholder, not the real SDK.
// showAd puts a full-screen solid-colour "AD" view over the activity (attached -> onAdShow); the "video"
// lasts 5 s, then onRewardVerify (once, only if still on screen). A click -> onAdClick; Close -> onAdClose
// and removes it. Show before ready or twice -> onAdFailed.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.AdStandIn;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoRewardVideoAd {

    private static final int COLOR = 0xFFE65100;
    private static final long VIDEO_MILLIS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private View adView;
    private boolean ready;
    private boolean showing;
    private boolean shown;
    private boolean rewarded;

    private final Runnable videoEnd = this::onVideoEnd;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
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

    public void showAd(Activity host) {
        main.post(() -> {
            if (!ready) {
                listener.onAdFailed(AdStandIn.notReady());
                return;
            }
            ready = false;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
            main.postDelayed(videoEnd, VIDEO_MILLIS);
        }
    }

    private void onVideoEnd() {
        if (showing && !rewarded) {
            rewarded = true;
            listener.onRewardVerify();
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
            main.removeCallbacks(videoEnd);
            AdStandIn.remove(adView);
            listener.onAdClose();
        }
    }
}
