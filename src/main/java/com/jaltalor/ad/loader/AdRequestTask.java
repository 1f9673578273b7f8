/*
 * Loads a splash ad and shows it through the ViewAdHandler set as its renderer, with no post-show
 * delay (-1). Load success triggers show, close ends the task as loaded, a load or show failure
 * destroys the ad and ends it as an error, and a click ends it as aborted. It always loads, even
 * an ad that is already READY, and exposure alone does not end it.
 */
package com.jaltalor.ad.loader;

import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.ViewAdHandler;
import com.jaltalor.ad.vivo.BaseAd;
import com.jaltalor.ad.vivo.SplashAd;
import com.jaltalor.lifecycle.AppManager;

/** 加载一个开屏广告并盖在游戏上展示，跳过或倒计时结束即完成。 */
public class AdRequestTask extends AdLoader {

    private final SplashAd ad;

    public AdRequestTask(SplashAd ad, ViewAdHandler adHandler) {
        super(AdType.SPLASH, -1, false);
        this.ad = ad;
        if (ad != null) {
            ad.setAdRenderer(adHandler);
        }
    }

    private final BaseAd.AdFlowListener flowListener = new BaseAd.AdFlowListener() {
        @Override
        public void onLoaded(String adId) {
            ad.show();
        }

        @Override
        public void onLoadFailed(String adId) {
            ad.destroy();
            callback.onFail(AdRequestTask.this, FailReason.LOAD_FAILED);
        }
    };

    private final BaseAd.AdListener adListener = new BaseAd.AdListener() {
        @Override
        public void onAdFailed(String adId) {
            ad.destroy();
            callback.onFail(AdRequestTask.this, FailReason.SHOW_FAILED);
        }

        @Override
        public void onAdClose(String adId) {
            ad.destroy();
            callback.onFinish(AdRequestTask.this);
        }

        @Override
        public void onAdClick(String adId) {
            callback.onClick(AdRequestTask.this);
            if (ad.isReady()) {
                AppManager.onAdClicked(false);
            }
        }
    };

    @Override
    public void start() {
        if (ad == null) {
            callback.onFail(this, FailReason.NO_AD);
            return;
        }
        // Both listeners are attached before load, so no early load or show result is missed.
        ad.setFlowListener(flowListener);
        ad.setAdListener(adListener);
        ad.load();
    }
}
