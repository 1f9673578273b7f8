// Stand-in for the vivo ads SDK's reward video ad: a plain placeholder, not the real SDK.
// showAd puts a full-screen solid-colour "AD" view over the activity (attached -> onAdShow); the "video"
// lasts 5 s, then onRewardVerify (once, only if still on screen). A click -> onAdClick; Close -> onAdClose
// and removes it. Show before ready or twice -> onAdFailed.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.OverlayAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoRewardVideoAd extends OverlayAd {

    private static final int COLOR = 0xFFE65100;
    private static final long VIDEO_MILLIS = 5000;

    private final UnifiedVivoRewardVideoAdListener listener;
    private boolean rewarded;

    private final Runnable videoEnd = this::onVideoEnd;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        super(activity, params, COLOR);
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public void showAd(Activity host) {
        show(host, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void onVideoEnd() {
        if (showing && !rewarded) {
            rewarded = true;
            listener.onRewardVerify();
        }
    }

    @Override
    protected void failed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    @Override
    protected void ready() {
        listener.onAdReady();
    }

    @Override
    protected void shown() {
        listener.onAdShow();
        main.postDelayed(videoEnd, VIDEO_MILLIS);
    }

    @Override
    protected void clicked() {
        listener.onAdClick();
    }

    @Override
    protected void closed() {
        main.removeCallbacks(videoEnd);
        listener.onAdClose();
    }
}
