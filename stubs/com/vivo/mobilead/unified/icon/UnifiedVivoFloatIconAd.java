// Stand-in for the vivo ads SDK's float icon ad: a plain placeholder, not the real SDK.
// showAd(activity, x, y) puts a small solid-colour "AD" square over the activity at x,y (pixels from the
// top-left of the content; attached -> onAdShow). A click -> onAdClick; Close -> onAdClose and removes it.
// Show before ready or twice -> onAdFailed; destroy() removes it silently.
package com.vivo.mobilead.unified.icon;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.vivo.mobilead.manager.AdStandIn;
import com.vivo.mobilead.manager.OverlayAd;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoFloatIconAd extends OverlayAd {

    private static final int COLOR = 0xFFC62828;

    private final UnifiedVivoFloatIconAdListener listener;

    public UnifiedVivoFloatIconAd(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        super(activity, params, COLOR);
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public void showAd(Activity host, int x, int y) {
        int size = AdStandIn.dp(activity, 96);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        lp.leftMargin = x;
        lp.topMargin = y;
        show(host, lp);
    }

    public void destroy() {
        dispose();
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
