/*
 * Takes one native template ad through showing and reports the result through the AdLoader
 * callback. Exposure or close ends the task as loaded. A load or show failure destroys the ad and
 * ends it as an error, and a click ends it as aborted.
 */
package com.jaltalor.ad.loader;

import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.AdConfig;
import com.jaltalor.ad.vivo.BaseAd;
import com.jaltalor.ad.vivo.NativeExpressAd;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskExecutor;

/** 取一个原生模板广告（已加载的直接展示，否则先加载），曝光即完成，timeout 秒后移除。 */
public class AdFetchTask extends AnalyticsTaskBase {

    public AdFetchTask(NativeExpressAd ad, AdConfig adHandler, int timeout) {
        super(AdType.NATIVE_EXPRESS, ad, adHandler, timeout, false);
    }

    private final BaseAd.AdFlowListener flowListener = new BaseAd.AdFlowListener() {
        @Override
        public void onLoaded(String adId) {
            ad.show();
        }

        @Override
        public void onLoadFailed(String adId) {
            ad.destroy();
            callback.onFail(AdFetchTask.this, FailReason.LOAD_FAILED);
        }
    };

    private final BaseAd.AdListener adListener = new BaseAd.AdListener() {
        @Override
        public void onAdExposure(String adId) {
            // Only a positive delay schedules the destroy, that many seconds later on the main
            // thread; the task finishes at exposure without waiting for it.
            if (delay > 0) {
                TaskExecutor.runOnMainThreadDelayedSeconds(ad::destroy, delay);
            }
            callback.onFinish(AdFetchTask.this);
        }

        @Override
        public void onAdFailed(String adId) {
            ad.destroy();
            callback.onFail(AdFetchTask.this, FailReason.SHOW_FAILED);
        }

        @Override
        public void onAdClose(String adId) {
            ad.destroy();
            callback.onFinish(AdFetchTask.this);
        }

        @Override
        public void onAdClick(String adId) {
            callback.onClick(AdFetchTask.this);
            // The click has already ended the task; AppManager is told only when the ad is READY
            // or SHOWN.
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
        ad.setAdListener(adListener);
        // isValid holds only in READY, so any other ad, such as a fresh one handed out by a pool,
        // is loaded first and shown from the flow listener.
        if (ad.isValid()) {
            ad.show();
        } else {
            ad.setFlowListener(flowListener);
            ad.load();
        }
    }
}
