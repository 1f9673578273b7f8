/*
 * Runs one vivo float icon ad slot through the BaseAd state machine. load() builds the SDK ad with
 * the current activity and requests it. show() moves a READY ad to SHOW_PENDING and hands the real
 * showAd call to the main thread. destroy() releases the ad once. The SDK answers through
 * adListener, whose callbacks move state onward (LOADING to READY or LOAD_FAILED, SHOW_PENDING to
 * SHOWN or SHOW_FAILED) and report to adManager, eventListener and AdStateReporter. Both the
 * caller's path and the SDK's callbacks share state from BaseAd, so each callback checks it before
 * changing it.
 */
package com.jaltalor.ad.vivo;

import com.app.common.LogUtils;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.AdErrorInfo;
import com.jaltalor.analysis.AdActivator;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalyticsEvent;
import com.jaltalor.config.ConfigApplier.FloatingMargins;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

/** 悬浮图标广告（xftb 广告位），显示在 FloatingMargins 给出的位置。 */
public class FloatIconAd extends BaseAd {

    private final AdParams adParams;

    /**
     * Holds the latest failure details. It starts as a fresh AdErrorInfo so onAdFailed can update
     * it even if setErrorInfo is never called.
     */
    private AdErrorInfo errorInfo = new AdErrorInfo();

    private UnifiedVivoFloatIconAd iconAd;

    public FloatIconAd(String adId) {
        super(adId);
        adType = AdType.FLOAT_ICON;
        adParams = new AdParams.Builder(adId).build();
    }

    /**
     * A null argument is ignored, so errorInfo is never null.
     */
    public void setErrorInfo(AdErrorInfo errorInfo) {
        if (errorInfo != null) {
            this.errorInfo = errorInfo;
        }
    }

    @Override
    public void load() {
        // Only an IDLE ad loads; later calls do nothing. This class never sets state back to IDLE,
        // so each instance loads at most once.
        if (state == AdState.IDLE) {
            adManager.onLoadStart(adId);
            // Set before loadAd, so a callback that arrives during that call already sees LOADING.
            state = AdState.LOADING;
            // Built against whichever activity AppManager holds at load time; showIcon later shows
            // this same object.
            iconAd = new UnifiedVivoFloatIconAd(AppManager.getCurrentActivity(), adParams, adListener);
            iconAd.loadAd();
            adManager.onRequestSent(adId);
        }
    }

    /** 展示；未加载好的广告以 onAdFailed 结束。 */
    public void show() {
        if (state == AdState.READY) {
            eventListener.onShowStart(adId);
            state = AdState.SHOW_PENDING;
            // State is already SHOW_PENDING when the show call is queued, so onAdShow or
            // onAdFailed can end the show whenever they arrive.
            TaskExecutor.runOnMainThread(this::showIcon);
            eventListener.onShowRequested(adId);
        } else {
            // Any state but READY, e.g. LOADING or SHOWN, fails the request at once.
            eventListener.onShowFailed(adId);
        }
    }

    private void showIcon() {
        // destroy() may have nulled iconAd before this runs; then nothing is shown.
        if (iconAd != null) {
            // Both offsets are read from FloatingMargins each time the icon is shown.
            iconAd.showAd(AppManager.getCurrentActivity(),
                    FloatingMargins.getPortraitOffset(), FloatingMargins.getLandscapeOffset());
        }
    }

    @Override
    public void destroy() {
        // A second destroy() does nothing. Nulling iconAd also turns a still-queued showIcon into
        // a no-op.
        if (state != AdState.DESTROYED) {
            state = AdState.DESTROYED;
            if (iconAd != null) {
                iconAd.destroy();
                iconAd = null;
            }
        }
    }

    private final UnifiedVivoFloatIconAdListener adListener = new UnifiedVivoFloatIconAdListener() {
        @Override
        public void onAdReady() {
            AdStateReporter.reportState(adId, AnalyticsEvent.READY);
            // READY is reported in every state, but only a LOADING ad moves to READY and tells
            // adManager, so a late callback after destroy changes nothing.
            if (state == AdState.LOADING) {
                state = AdState.READY;
                adManager.onLoadSuccess(adId);
            }
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            // Updated and logged on every failure, whatever the state.
            errorInfo.update(error);
            LogUtils.w("float icon failed: " + errorInfo + " " + adId);
            AdStateReporter.reportState(adId, AnalyticsEvent.FAILED, String.valueOf(error));
            // A failure closes whichever phase is open: a load goes to adManager and a pending
            // show to eventListener. LOAD_FAILED never matches the second check.
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                adManager.onLoadFailed(adId);
            }
            if (state == AdState.SHOW_PENDING) {
                state = AdState.SHOW_FAILED;
                eventListener.onShowFailed(adId);
            }
        }

        @Override
        public void onAdShow() {
            AdActivator.scheduleActivation();
            AdStateReporter.reportState(adId, AnalyticsEvent.SHOW);
            // Every display schedules activation and reports SHOW. Only SHOW_PENDING becomes
            // SHOWN, yet onShown is sent in any state.
            if (state == AdState.SHOW_PENDING) {
                state = AdState.SHOWN;
            }
            eventListener.onShown(adId);
        }

        @Override
        public void onAdClick() {
            // Clicks and closes are passed on without touching state.
            AdStateReporter.reportState(adId, AnalyticsEvent.CLICK);
            eventListener.onClicked(adId);
        }

        @Override
        public void onAdClose() {
            AdStateReporter.reportState(adId, AnalyticsEvent.CLOSE);
            eventListener.onClosed(adId);
        }
    };
}
