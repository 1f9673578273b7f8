/*
 * Places the ad view at the top of the overlay, centered horizontally.
 */
package com.jaltalor.ad.display;

import android.view.Gravity;

/** 无广告或未加载广告时的显示方式：浮层顶部居中。 */
public class NoAdStrategy extends AdConfig {

    public NoAdStrategy() {
        super(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
}
