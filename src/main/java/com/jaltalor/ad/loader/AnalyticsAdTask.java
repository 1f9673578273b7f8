package com.jaltalor.ad.loader;

import com.ByteStringDecoder;
import com.app.common.LogUtils;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.AdConfig;
import com.jaltalor.ad.vivo.BaseAd;
import com.jaltalor.ad.vivo.NativeExpressAd;
import com.jaltalor.analysis.SlsEvent;
import com.jaltalor.analysis.SlsUploader;
import com.jaltalor.config.ConfigApplier.DisplayFlags;
import com.jaltalor.lifecycle.AppManager;

public class AnalyticsAdTask extends AnalyticsTaskBase {

    public AnalyticsAdTask(NativeExpressAd loader, AdConfig adHandler, int timeout, boolean autoLoad) {
        super(AdType.NATIVE_EXPRESS, loader, adHandler, timeout, autoLoad);
        adHandler.setAutoLoad(autoLoad);
    }

    public AnalyticsAdTask(NativeExpressAd loader, AdConfig adHandler, boolean autoLoad) {
        this(loader, adHandler, -1, autoLoad);
    }

    public AnalyticsAdTask(NativeExpressAd loader, AdConfig adHandler) {
        this(loader, adHandler, false);
    }

    private final BaseAd.AdListener analyticsListener = new BaseAd.AdListener() {
        @Override
        public void onAdExposure(String style) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            SlsUploader.report(name, SlsEvent.EXPOSURE);
        }

        @Override
        public void onAdFailed(String style) {
            LogUtils.w(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            SlsUploader.report(name, SlsEvent.FAILED);
            ad.destroy();
            callback.onFail(AnalyticsAdTask.this, AdLoader.FailReason.SHOW_FAILED);
        }

        @Override
        public void onAdClose(String style) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            ad.destroy();
            callback.onFinish(AnalyticsAdTask.this);
        }

        @Override
        public void onAdClick(String style) {
            LogUtils.d(name + ByteStringDecoder.decode(new byte[]{}, "") + style);
            SlsUploader.report(name, SlsEvent.CLICK);
            AnalyticsAdTask.this.stop();
            if (ad.isReady()) {
                AppManager.onAdClicked(true);
            }
            callback.onFinish(AnalyticsAdTask.this);
        }
    };

    @Override
    public void start() {
        if (!DisplayFlags.isInterstitialMode()) {
            callback.onFinish(AnalyticsAdTask.this);
            return;
        }
        if (ad == null) {
            SlsUploader.report(name, SlsEvent.FAILED);
            callback.onFail(this, AdLoader.FailReason.NO_AD);
            return;
        }
        ad.setAdListener(analyticsListener);
        ad.show();
    }
}
