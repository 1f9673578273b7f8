/*
 * Runs one native express ad as a task, but only while DisplayFlags reports interstitial mode;
 * outside that mode start() finishes at once without showing anything. With an ad present, start()
 * attaches analyticsListener and calls show(), and every later outcome arrives through that
 * listener. The listener reports exposure, failure and click to SlsUploader, destroys the ad on
 * failure or close, and ends the task through the callback inherited from AnalyticsTaskBase.
 */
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

    public AnalyticsAdTask(NativeExpressAd ad, AdConfig adHandler, int timeout, boolean autoLoad) {
        super(AdType.NATIVE_EXPRESS, ad, adHandler, timeout, autoLoad);
        // autoLoad reaches the handler here as well as the base constructor; a null adHandler
        // throws at this call.
        adHandler.setAutoLoad(autoLoad);
    }

    public AnalyticsAdTask(NativeExpressAd ad, AdConfig adHandler, boolean autoLoad) {
        // Passes a timeout of -1, the same value the short constructors of the other tasks use.
        this(ad, adHandler, -1, autoLoad);
    }

    public AnalyticsAdTask(NativeExpressAd ad, AdConfig adHandler) {
        this(ad, adHandler, false);
    }

    /**
     * Attached only in start(), just before show(), so it hears only events from that show.
     */
    private final BaseAd.AdListener analyticsListener = new BaseAd.AdListener() {
        @Override
        public void onAdExposure(String adId) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            SlsUploader.report(name, SlsEvent.EXPOSURE);
        }

        @Override
        public void onAdFailed(String adId) {
            LogUtils.w(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            SlsUploader.report(name, SlsEvent.FAILED);
            // Destroys the ad before reporting SHOW_FAILED; closing does the same destroy but
            // reports nothing to SlsUploader.
            ad.destroy();
            callback.onFail(AnalyticsAdTask.this, AdLoader.FailReason.SHOW_FAILED);
        }

        @Override
        public void onAdClose(String adId) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            ad.destroy();
            callback.onFinish(AnalyticsAdTask.this);
        }

        @Override
        public void onAdClick(String adId) {
            LogUtils.d(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            SlsUploader.report(name, SlsEvent.CLICK);
            // stop() runs before the readiness check, so isReady() sees the ad in whatever state
            // stop() leaves it; a click then ends the task with onFinish, with no close expected.
            AnalyticsAdTask.this.stop();
            if (ad.isReady()) {
                AppManager.onAdClicked(true);
            }
            callback.onFinish(AnalyticsAdTask.this);
        }
    };

    @Override
    public void start() {
        // Outside interstitial mode the task counts as finished, not failed, and reports nothing
        // to SlsUploader.
        if (!DisplayFlags.isInterstitialMode()) {
            callback.onFinish(AnalyticsAdTask.this);
            return;
        }
        // This check follows the mode check, so a null ad outside interstitial mode still finishes
        // normally rather than failing with NO_AD.
        if (ad == null) {
            SlsUploader.report(name, SlsEvent.FAILED);
            callback.onFail(this, AdLoader.FailReason.NO_AD);
            return;
        }
        ad.setAdListener(analyticsListener);
        ad.show();
    }
}
