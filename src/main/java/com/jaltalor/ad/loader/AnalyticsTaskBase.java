/*
 * Holds the native template ad for its subclasses, gives it the display config as controller, and
 * destroys it when the task is stopped; a null ad is tolerated in both places.
 */
package com.jaltalor.ad.loader;

import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.AdConfig;
import com.jaltalor.ad.vivo.NativeExpressAd;

/** 原生模板广告任务的基类：广告用给定的 AdConfig 显示。 */
public abstract class AnalyticsTaskBase extends AdLoader {

    protected final NativeExpressAd ad;

    protected AnalyticsTaskBase(AdType type, NativeExpressAd ad, AdConfig adHandler, int timeout, boolean autoLoad) {
        super(type, timeout, autoLoad);
        this.ad = ad;
        if (ad != null) {
            ad.setController(adHandler);
        }
    }

    @Override
    public void stop() {
        if (ad != null) {
            ad.destroy();
        }
    }
}
