/*
 * Uses centered gravity, the same placement the AdConfig default constructor picks.
 */
package com.jaltalor.ad.display;

import android.view.Gravity;

/** 原生广告盖在游戏画面正中。 */
public class OverlayNativeAdHandler extends AdConfig {

    public OverlayNativeAdHandler() {
        super(Gravity.CENTER);
    }
}
