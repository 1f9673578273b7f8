// Stand-in for the vivo ads SDK's interstitial ad: a plain placeholder, not the real SDK.
// showAd puts a solid-colour "AD" box over the activity's content (attached -> onAdShow);
// a click -> onAdClick, its Close button -> onAdClose and removes it. Show before ready or twice -> onAdFailed.
// The placeholder plays no video, so the MediaListener is kept but never called.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.AdStandIn;
import com.vivo.mobilead.manager.OverlayAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd extends OverlayAd {

    private static final int COLOR = 0xFF6A1B9A;

    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        super(activity, params, COLOR);
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        load();
    }

    public void showAd() {
        show(activity, new FrameLayout.LayoutParams(AdStandIn.dp(activity, 300), AdStandIn.dp(activity, 250),
                Gravity.CENTER));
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
    }

    @Override
    protected void clicked() {
        listener.onAdClick();
    }

    @Override
    protected void closed() {
        listener.onAdClose();
    }
}
