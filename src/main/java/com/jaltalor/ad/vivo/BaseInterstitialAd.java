/*
 * Drives one vivo unified interstitial ad through a state machine kept in the inherited state
 * field. load moves IDLE to LOADING and builds the SDK ad, the SDK listener then moves it to READY
 * or LOAD_FAILED, and show moves READY to SHOW_PENDING and asks shower to display it. A show ends
 * as SHOWN when the SDK reports onAdShow, or as SHOW_FAILED when the SDK reports an error or three
 * seconds pass first. Load outcomes go to adManager, show outcomes go to eventListener, and each
 * SDK event is also reported through AdStateReporter; subclasses supply attachAd and the shower.
 */
package com.jaltalor.ad.vivo;

import com.ByteStringDecoder;
import com.jaltalor.ad.display.InterstitialAdBase;
import com.jaltalor.analysis.AdActivator;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalyticsEvent;
import com.app.common.LogUtils;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

/**
 * 插屏广告
 */
public abstract class BaseInterstitialAd extends BaseAd {

    /**
     * Built once in the constructor from adId alone and reused by every load.
     */
    private final AdParams adParams;

    private final String tag;

    /**
     * Must be set by a subclass before show or onAdClose run, since both call it without a null
     * check; destroy is the only caller here that tolerates null.
     */
    protected InterstitialAdBase shower;

    public BaseInterstitialAd(String adId, String tag) {
        super(adId);
        this.tag = tag;
        this.adParams = new AdParams.Builder(adId).build();
    }

    /**
     * 加载
     */
    @Override
    public void load() {
        LogUtils.info(tag + ByteStringDecoder.decode(new byte[]{}, "") + adId);
        // Only an IDLE ad starts a request, so repeated load calls while LOADING, READY or later
        // are ignored.
        if (state == AdState.IDLE) {
            adManager.onLoadStart(adId);

            state = AdState.LOADING;

            // The SDK ad is bound to whichever activity is current at load time, and its listener
            // is adListener below, which drives all later state changes.
            interstitialAd = new UnifiedVivoInterstitialAd(AppManager.getCurrentActivity(), adParams, adListener);
            interstitialAd.setMediaListener(mediaListener);
            // attachAd runs after the media listener is set and before adManager hears that the
            // request was sent.
            attachAd(interstitialAd);
            adManager.onRequestSent(adId);
        }
    }

    /**
     * 展示
     */
    public void show() {
        LogUtils.info(tag + ByteStringDecoder.decode(new byte[]{}, "") + state
                + ByteStringDecoder.decode(new byte[]{}, "") + adId);
        // Calls in any state but READY are ignored, so a loaded ad is shown at most once.
        if (state == AdState.READY) {
            eventListener.onShowStart(adId);
            // The state is set before the timeout is scheduled so that onTimeout sees SHOW_PENDING
            // if no SDK callback arrives in time.
            state = AdState.SHOW_PENDING;
            scheduleTimeout();
            shower.showOnUiThread(interstitialAd);
            eventListener.onShowRequested(adId);
        }
    }


    private void scheduleTimeout() {
        // 超时处理：展示超时
        TaskExecutor.executeDelayedSeconds(this::onTimeout, 3);
    }

    /**
     * Runs three seconds after show and fails the show only if it is still pending. If onAdShow
     * arrives after one second the state is SHOWN and this does nothing; if onAdFailed already
     * moved it to SHOW_FAILED, onShowFailed is not sent a second time.
     */
    private void onTimeout() {
        if (state == AdState.SHOW_PENDING) {
            state = AdState.SHOW_FAILED;
            eventListener.onShowFailed(adId);
        }
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        LogUtils.info(tag + ByteStringDecoder.decode(new byte[]{}, "") + state
                + ByteStringDecoder.decode(new byte[]{}, "") + adId);
        // Only marks the ad DESTROYED and logs the shower's state; a second call does nothing.
        if (state != AdState.DESTROYED) {
            state = AdState.DESTROYED;
            if (shower != null) {
                shower.logState();
            }
        }
    }

    @Override
    public String toString() {
        // Joins adId, createTime, adType and state, with decoded separators, for log output.
        return ByteStringDecoder.decode(new byte[]{}, "") + adId + ""
            + ByteStringDecoder.decode(new byte[]{}, "")
            + createTime
            + ByteStringDecoder.decode(new byte[]{}, "")
            + adType + ByteStringDecoder.decode(new byte[]{}, "")
            + state + "";
    }

    /**
     * Assigned on each accepted load and handed to the shower both when showing and when closing.
     */
    private UnifiedVivoInterstitialAd interstitialAd;

    protected abstract void attachAd(UnifiedVivoInterstitialAd interstitialAd);


    /**
     * 广告事件监听器
     */
    private final UnifiedVivoInterstitialAdListener adListener = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.info(tag + ByteStringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalyticsEvent.READY);

            state = AdState.READY;
            adManager.onLoadSuccess(adId);
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            LogUtils.error(tag + ByteStringDecoder.decode(new byte[]{}, "") + adId
                    + ByteStringDecoder.decode(new byte[]{}, "")
                    + state + ByteStringDecoder.decode(new byte[]{}, "") + error);
            AdStateReporter.reportState(adId, AnalyticsEvent.FAILED, String.valueOf(error));
            // The two checks cover a failure during loading and one during a pending show; since
            // the first moves LOADING to LOAD_FAILED, one call triggers at most one of them, and
            // failures in other states are only logged and reported.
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
            LogUtils.info(tag + ByteStringDecoder.decode(new byte[]{}, "") + adId
                    + ByteStringDecoder.decode(new byte[]{}, "")
                    + state);
            AdActivator.scheduleActivation();
            AdStateReporter.reportState(adId, AnalyticsEvent.SHOW);

            // Set without checking the prior state, so a display confirmed here also turns the
            // pending timeout into a no-op.
            state = AdState.SHOWN;
            eventListener.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.info(tag + ByteStringDecoder.decode(new byte[]{}, "") + adId
                    + ByteStringDecoder.decode(new byte[]{}, "")
                    + state);
            AdStateReporter.reportState(adId, AnalyticsEvent.CLICK);

            eventListener.onClicked(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.info(tag + ByteStringDecoder.decode(new byte[]{}, "") + adId
                    + ByteStringDecoder.decode(new byte[]{}, "")
                    + state);
            AdStateReporter.reportState(adId, AnalyticsEvent.CLOSE);
            // The shower is told before eventListener, and the state is left unchanged.
            shower.onAdClosed(interstitialAd);

            eventListener.onClosed(adId);
        }
    };

    /**
     * 视频事件监听器
     */
    private final MediaListener mediaListener = new MediaListener() {
        // Every video callback in this listener only writes a debug log and leaves state alone.
        @Override
        public void onVideoStart() {
            LogUtils.debug(ByteStringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoPause() {
            LogUtils.debug(ByteStringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoPlay() {
            LogUtils.debug(ByteStringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoError(VivoAdError error) {
            LogUtils.debug(ByteStringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoCompletion() {
            LogUtils.debug(ByteStringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onVideoCached() {
            LogUtils.debug(ByteStringDecoder.decode(new byte[]{}, ""));
        }
    };
}
