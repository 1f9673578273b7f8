/*
 * Keeps at most one ad view in the game overlay, placed with the gravity fixed by the constructor;
 * subclasses only choose that gravity. attach removes the previous view before adding the new one,
 * and detach or release takes the current view off whatever parent holds it. bindView and
 * setAutoLoad only record state.
 */
package com.jaltalor.ad.display;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.lifecycle.AppManager;

/** 原生模板广告在游戏浮层中的位置与显示状态，在主线程调用。 */
public class AdConfig {

    private final int gravity;
    private View adView;
    // SDK 已回报该广告 View 展示过
    private boolean viewReady;
    private boolean autoLoad;

    public AdConfig() {
        this(Gravity.CENTER);
    }

    protected AdConfig(int gravity) {
        this.gravity = gravity;
    }

    public boolean isViewReady() {
        return viewReady;
    }

    public void attach(View view) {
        ViewGroup overlay = (ViewGroup) AppManager.getCurrentView();
        // Returns when either the view or the current overlay is null, leaving any earlier ad in
        // place.
        if (view == null || overlay == null) {
            return;
        }
        detach();
        adView = view;
        overlay.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public void detach() {
        View view = adView;
        // The field is cleared before removal, so a second detach finds nothing to do.
        adView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void release() {
        detach();
    }

    public void bindView(View view) {
        viewReady = view != null;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }
}
