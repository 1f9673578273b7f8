/*
 * Shows one full-size splash view over the game overlay, keeps it on top and removes it on
 * request. hideAd keeps the reference, so refreshAd and release still know the view; only release
 * drops it.
 */
package com.jaltalor.ad.display;

import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.lifecycle.AppManager;

/** 把开屏广告 View 铺满游戏浮层（AppManager.getCurrentView()），在主线程调用。 */
public class ViewAdHandler {

    private View adView;

    public void showAd(View view) {
        ViewGroup overlay = (ViewGroup) AppManager.getCurrentView();
        // Returns without change when the view or overlay is null; otherwise the previous view is
        // taken off first.
        if (view == null || overlay == null) {
            return;
        }
        hideAd();
        adView = view;
        overlay.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 广告已展示：保持在浮层最上面。 */
    public void refreshAd(View view) {
        if (view != null && view == adView) {
            view.bringToFront();
        }
    }

    public void hideAd() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    public void release() {
        hideAd();
        adView = null;
    }
}
