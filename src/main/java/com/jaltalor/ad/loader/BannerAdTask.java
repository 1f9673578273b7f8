/*
 * Runs an interstitial ad in two stages: start() sets flowListener and loads, and a successful
 * load attaches adListener and shows the ad. Load failure ends the task with LOAD_FAILED. Once the
 * ad shows, adListener forwards ready, show and click to the callback, and ends the task on
 * failure or close, destroying the ad in both cases. stop() can destroy the ad at any point.
 */
package com.jaltalor.ad.loader;

import com.ByteStringDecoder;
import com.app.common.LogUtils;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.InterstitialAdShower;
import com.jaltalor.ad.vivo.BaseAd;
import com.jaltalor.ad.vivo.InterstitialAd;
import com.jaltalor.lifecycle.AppManager;

public class BannerAdTask extends AdLoader {

    private final InterstitialAd ad;

    public BannerAdTask(InterstitialAd ad, InterstitialAdShower adHandler, int timeout, boolean autoLoad) {
        super(AdType.INTERSTITIAL, timeout, autoLoad);
        this.ad = ad;
        // A null ad is accepted here; no shower is set, and start() then fails with NO_AD.
        if (ad != null) {
            ad.setShower(adHandler);
        }
    }

    public BannerAdTask(InterstitialAd ad, InterstitialAdShower adHandler) {
        // Defaults to a timeout of -1 and no auto-load.
        this(ad, adHandler, -1, false);
    }

    /**
     * Installed only in onLoaded, so it receives only the events that follow a successful load.
     */
    private final BaseAd.AdListener adListener = new BaseAd.AdListener() {
        @Override
        public void onAdReady(String adId) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            callback.onReady(BannerAdTask.this);
        }

        @Override
        public void onAdShow(String adId) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            callback.onShow(BannerAdTask.this);
        }

        @Override
        public void onAdExposure(String adId) {
            // Exposure is only logged and reaches no callback.
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
        }

        @Override
        public void onAdFailed(String adId) {
            LogUtils.w(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            ad.destroy();
            callback.onFail(BannerAdTask.this, AdLoader.FailReason.SHOW_FAILED);
        }

        @Override
        public void onAdClose(String adId) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            ad.destroy();
            callback.onFinish(BannerAdTask.this);
        }

        @Override
        public void onAdClick(String adId) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            // A click does not end the task; the later close or failure does that through onFinish
            // or onFail.
            callback.onClick(BannerAdTask.this);
            if (ad.isReady()) {
                AppManager.onAdClicked(false);
            }
        }
    };

    /**
     * Bridges the load stage to the show stage, so show() is never called on an ad whose load
     * failed.
     */
    private final BaseAd.AdFlowListener flowListener = new BaseAd.AdFlowListener() {
        @Override
        public void onLoaded(String adId) {
            ad.setAdListener(adListener);
            ad.show();
        }

        @Override
        public void onLoadFailed(String adId) {
            // Unlike a show failure, a load failure does not destroy the ad here.
            callback.onFail(BannerAdTask.this, AdLoader.FailReason.LOAD_FAILED);
        }
    };

    @Override
    public void start() {
        if (ad == null) {
            callback.onFail(this, AdLoader.FailReason.NO_AD);
        } else {
            // The flow listener is set before load() so the load outcome has a listener to reach.
            ad.setFlowListener(flowListener);
            ad.load();
        }
    }

    @Override
    public void stop() {
        if (ad != null) {
            ad.destroy();
        }
    }
}
