package com.jaltalor.ad.loader;

import com.ByteStringDecoder;
import com.app.common.LogUtils;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.InterstitialAdShower;
import com.jaltalor.ad.vivo.BaseAd;
import com.jaltalor.ad.vivo.InterstitialAd;
import com.jaltalor.lifecycle.AppManager;

public class BannerAdTask extends AdLoader {

    private final InterstitialAd adHolder;

    public BannerAdTask(InterstitialAd holder, InterstitialAdShower adHandler, int timeout, boolean autoLoad) {
        super(AdType.INTERSTITIAL, timeout, autoLoad);
        adHolder = holder;
        if (adHolder != null) {
            adHolder.setShower(adHandler);
        }
    }

    public BannerAdTask(InterstitialAd holder, InterstitialAdShower adHandler) {
        this(holder, adHandler, -1, false);
    }

    private final BaseAd.AdListener innerListener = new BaseAd.AdListener() {
        @Override
        public void onAdReady(String style) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            callback.onReady(BannerAdTask.this);
        }

        @Override
        public void onAdShow(String style) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            callback.onShow(BannerAdTask.this);
        }

        @Override
        public void onAdExposure(String style) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
        }

        @Override
        public void onAdFailed(String style) {
            LogUtils.w(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            adHolder.destroy();
            callback.onFail(BannerAdTask.this, AdLoader.FailReason.SHOW_FAILED);
        }

        @Override
        public void onAdClose(String style) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            adHolder.destroy();
            callback.onFinish(BannerAdTask.this);
        }

        @Override
        public void onAdClick(String style) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            callback.onClick(BannerAdTask.this);
            if (adHolder.isReady()) {
                AppManager.onAdClicked(false);
            }
        }
    };

    private final BaseAd.AdFlowListener bannerListener = new BaseAd.AdFlowListener() {
        @Override
        public void onLoaded(String style) {
            adHolder.setAdListener(innerListener);
            adHolder.show();
        }

        @Override
        public void onLoadFailed(String style) {
            callback.onFail(BannerAdTask.this, AdLoader.FailReason.LOAD_FAILED);
        }
    };

    @Override
    public void start() {
        if (adHolder == null) {
            callback.onFail(this, AdLoader.FailReason.NO_AD);
        } else {
            adHolder.setFlowListener(bannerListener);
            adHolder.load();
        }
    }

    @Override
    public void stop() {
        if (adHolder != null) {
            adHolder.destroy();
        }
    }
}
