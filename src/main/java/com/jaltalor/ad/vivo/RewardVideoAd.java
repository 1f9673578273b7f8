/*
 * Runs one vivo reward video slot through the BaseAd state machine. load() builds and requests the
 * SDK ad once from IDLE, and show() hands a READY ad to the RewardVideoAdHandler, which does the
 * playing. adListener moves state on as the SDK reports ready, failure and display, and it
 * forwards clicks, closes and the reward to eventListener and AdStateReporter. onRewardVerify is
 * the only path to eventListener.onRewarded.
 */
package com.jaltalor.ad.vivo;

import com.app.common.LogUtils;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.RewardVideoAdHandler;
import com.jaltalor.analysis.AdActivator;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalyticsEvent;
import com.jaltalor.lifecycle.AppManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

/** 激励视频广告（jl 广告位）。 */
public class RewardVideoAd extends BaseAd {

    private final AdParams adParams;

    /**
     * Starts as a plain handler; setHandler ignores null, so show() always has one.
     */
    private RewardVideoAdHandler handler = new RewardVideoAdHandler();

    private UnifiedVivoRewardVideoAd rewardAd;

    public RewardVideoAd(String adId) {
        super(adId);
        adType = AdType.REWARD_VIDEO;
        adParams = new AdParams.Builder(adId).build();
    }

    public void setHandler(RewardVideoAdHandler handler) {
        if (handler != null) {
            this.handler = handler;
        }
    }

    @Override
    public void load() {
        // Only an IDLE ad loads. State is LOADING before loadAd, so an early callback sees it.
        if (state == AdState.IDLE) {
            adManager.onLoadStart(adId);
            state = AdState.LOADING;
            rewardAd = new UnifiedVivoRewardVideoAd(AppManager.getCurrentActivity(), adParams, adListener);
            rewardAd.loadAd();
            adManager.onRequestSent(adId);
        }
    }

    /** 展示；未加载好的广告以 onAdFailed 结束。 */
    public void show() {
        if (state == AdState.READY) {
            eventListener.onShowStart(adId);
            state = AdState.SHOW_PENDING;
            // The handler is given the loaded SDK object itself. State is SHOW_PENDING first so
            // the callbacks can close the show.
            handler.show(rewardAd);
            eventListener.onShowRequested(adId);
        } else {
            // Logs the state that blocked the show, e.g. LOADING when show() comes before
            // onAdReady.
            LogUtils.w("reward video not ready: " + state + " " + adId);
            eventListener.onShowFailed(adId);
        }
    }

    @Override
    public void destroy() {
        // Marks the ad DESTROYED and drops the SDK object without calling into it. Repeating the
        // call does the same again, and the state checks in load() and show() then refuse both.
        state = AdState.DESTROYED;
        rewardAd = null;
    }

    private final UnifiedVivoRewardVideoAdListener adListener = new UnifiedVivoRewardVideoAdListener() {
        @Override
        public void onAdReady() {
            AdStateReporter.reportState(adId, AnalyticsEvent.READY);
            // Only a LOADING ad becomes READY; in any other state the callback only reports.
            if (state == AdState.LOADING) {
                state = AdState.READY;
                adManager.onLoadSuccess(adId);
            }
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            AdStateReporter.reportState(adId, AnalyticsEvent.FAILED, String.valueOf(error));
            // LOADING ends as LOAD_FAILED and SHOW_PENDING as SHOW_FAILED; LOAD_FAILED never
            // matches the second check.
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
            // Only SHOW_PENDING becomes SHOWN, but onShown goes out in every state.
            if (state == AdState.SHOW_PENDING) {
                state = AdState.SHOWN;
            }
            eventListener.onShown(adId);
        }

        @Override
        public void onAdClick() {
            AdStateReporter.reportState(adId, AnalyticsEvent.CLICK);
            eventListener.onClicked(adId);
        }

        @Override
        public void onAdClose() {
            AdStateReporter.reportState(adId, AnalyticsEvent.CLOSE);
            eventListener.onClosed(adId);
        }

        @Override
        public void onRewardVerify() {
            // No state check: the reward reaches eventListener whatever state the ad is in,
            // separately from onAdClose.
            eventListener.onRewarded(adId);
        }
    };
}
