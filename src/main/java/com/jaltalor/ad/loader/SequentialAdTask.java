/*
 * Runs a float icon ad with the same load-then-show flow as the banner task: start() loads,
 * onLoaded attaches adListener and shows, and onLoadFailed fails with LOAD_FAILED. The task
 * finishes at exposure rather than at close, optionally scheduling the ad's destroy delay seconds
 * later. Close only destroys the ad and ends nothing, while show failure destroys it and fails
 * with SHOW_FAILED.
 */
package com.jaltalor.ad.loader;

import com.ByteStringDecoder;
import com.app.common.LogUtils;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.AdErrorInfo;
import com.jaltalor.ad.vivo.BaseAd;
import com.jaltalor.ad.vivo.FloatIconAd;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskExecutor;

public class SequentialAdTask extends AdLoader {

    private final FloatIconAd ad;

    public SequentialAdTask(FloatIconAd ad, AdErrorInfo adErrorInfo, int timeout, boolean autoLoad) {
        super(AdType.FLOAT_ICON, timeout, autoLoad);
        this.ad = ad;
        if (ad != null) {
            // The error info is set only on a non-null ad; with null, start() fails with NO_AD.
            ad.setErrorInfo(adErrorInfo);
        }
    }

    public SequentialAdTask(FloatIconAd ad, AdErrorInfo adErrorInfo, int timeout) {
        // Defaults to no auto-load.
        this(ad, adErrorInfo, timeout, false);
    }

    public SequentialAdTask(FloatIconAd ad, AdErrorInfo adErrorInfo) {
        // Defaults to a timeout of -1.
        this(ad, adErrorInfo, -1);
    }

    private final BaseAd.AdListener adListener = new BaseAd.AdListener() {
        @Override
        public void onAdReady(String adId) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            callback.onReady(SequentialAdTask.this);
        }

        @Override
        public void onAdShow(String adId) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            callback.onShow(SequentialAdTask.this);
        }

        @Override
        public void onAdExposure(String adId) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            // With delay 5 the destroy is passed to runOnMainThreadDelayedSeconds for later; with
            // 0 or a negative value nothing is scheduled, and the icon stays until it closes or
            // stop() runs.
            if (delay > 0) {
                TaskExecutor.runOnMainThreadDelayedSeconds(ad::destroy, delay);
            }
            // The task finishes here at exposure, so onFinish runs before any user close.
            callback.onFinish(SequentialAdTask.this);
        }

        @Override
        public void onAdFailed(String adId) {
            LogUtils.w(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            ad.destroy();
            callback.onFail(SequentialAdTask.this, AdLoader.FailReason.SHOW_FAILED);
        }

        @Override
        public void onAdClose(String adId) {
            LogUtils.v(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            // No callback follows, because onFinish has already run at exposure.
            ad.destroy();
        }

        @Override
        public void onAdClick(String adId) {
            LogUtils.i(name + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            // A click does not finish the task; the click signal runs only while the ad reports
            // ready.
            callback.onClick(SequentialAdTask.this);
            if (ad.isReady()) {
                AppManager.onAdClicked(false);
            }
        }
    };

    private final BaseAd.AdFlowListener flowListener = new BaseAd.AdFlowListener() {
        @Override
        public void onLoaded(String adId) {
            ad.setAdListener(adListener);
            // show() is reached only after a successful load, with adListener already in place to
            // catch its events.
            ad.show();
        }

        @Override
        public void onLoadFailed(String adId) {
            // A load failure leaves the ad undestroyed; stop() remains the way to release it.
            callback.onFail(SequentialAdTask.this, AdLoader.FailReason.LOAD_FAILED);
        }
    };

    @Override
    public void start() {
        if (ad == null) {
            callback.onFail(this, AdLoader.FailReason.NO_AD);
            return;
        }
        // The flow listener must be in place before load() or the load result has nowhere to go.
        ad.setFlowListener(flowListener);
        ad.load();
    }

    @Override
    public void stop() {
        // The null guard matches the null ad accepted by the constructors.
        if (ad != null) {
            ad.destroy();
        }
    }
}
