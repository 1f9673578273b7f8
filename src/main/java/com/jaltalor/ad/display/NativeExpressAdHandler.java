/*
 * Places native template ads at the bottom of the overlay, centered horizontally.
 */
package com.jaltalor.ad.display;

import android.view.Gravity;

/** 原生模板广告显示在浮层底部居中。 */
public class NativeExpressAdHandler extends AdConfig {

    public NativeExpressAdHandler() {
        super(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
}
