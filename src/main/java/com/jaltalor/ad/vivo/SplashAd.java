/*
 * Loads and displays one vivo splash ad whose content comes back from the SDK as a View, which is
 * handed to a ViewAdHandler for rendering. load moves IDLE to LOADING and requests the ad,
 * onAdReady stores the View and marks READY, and show moves READY to SHOW_PENDING and posts
 * rendering to the main thread. The show counts as successful only when the SDK calls onAdShow,
 * while a skip and the end of the display time both report a close. The renderer must be set
 * before show, hideAd or destroy is called.
 */
package com.jaltalor.ad.vivo;

import android.view.View;

import com.ByteStringDecoder;
import com.jaltalor.ad.display.ViewAdHandler;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalyticsEvent;
import com.app.common.LogUtils;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskExecutor;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

/**
 * 开屏广告
 */
public class SplashAd extends BaseAd {

    private final String logTag = ByteStringDecoder.decode(new byte[]{}, "");


    /**
     * vivo SDK 加载广告的参数
     */
    private final AdParams loadParams;

    private UnifiedVivoSplashAd splashAd;

    /**
     * 广告自定义显示界面管理器
     */
    private ViewAdHandler adRenderer;

    /**
     * SDK 广告回调返回的 View 对象，用于显示广告内容。
     */
    private View adView;


    public SplashAd(String adId) {
        super(adId);
        AdParams.Builder builder = new AdParams.Builder(adId);
        // The fetch timeout of 5000 and splash orientation 1 go straight into the SDK parameters,
        // which are built once here and reused by load.
        builder.setFetchTimeout(5000);
        builder.setSplashOrientation(1);
        this.loadParams = builder.build();
    }

    /**
     * 设置广告显示管理器 (必须要完成设置)
     */
    public void setAdRenderer(ViewAdHandler adRenderer) {
        // A null argument is ignored, keeping whatever renderer was set before.
        if (adRenderer != null) {
            this.adRenderer = adRenderer;
        }
    }

    /**
     * 加载
     */
    @Override
    public void load() {
        LogUtils.info(ByteStringDecoder.decode(new byte[]{}, "") + adId);
        // Only an IDLE ad starts a request; later load calls are ignored.
        if (state == AdState.IDLE) {
            adManager.onLoadStart(adId);

            state = AdState.LOADING;

            // The SDK ad is tied to the activity current at load time and reports back through
            // splashListener.
            splashAd = new UnifiedVivoSplashAd(AppManager.getCurrentActivity(), splashListener, loadParams);
            splashAd.loadAd();

            adManager.onRequestSent(adId);
        }
    }

    /**
     * 展示
     */
    public void show() {
        LogUtils.info(ByteStringDecoder.decode(new byte[]{}, "") + state
                + ByteStringDecoder.decode(new byte[]{}, "") + adId);
        // Requires READY, which onAdReady sets only after storing adView, so renderView gets the
        // View the SDK delivered.
        if (state == AdState.READY) {
            eventListener.onShowStart(adId);

            /* == 开始展示渲染 ============ */
            state = AdState.SHOW_PENDING;
            // 在主线程渲染广告
            TaskExecutor.runOnMainThread(this::renderView);
            // Sent right after posting, so it may fire before renderView has run; no timeout is
            // scheduled here, so SHOW_PENDING ends only through onAdShow or onAdFailed.
            eventListener.onShowRequested(adId);
            // 在onAdShow才算曝光，展示成功。
        }
    }

    /**
     * 开始渲染
     */
    private void renderView() {
        // 调用 showAd 展示广告
        adRenderer.showAd(adView);
    }

    /**
     * 隐藏广告
     */
    public void hideAd() {
        LogUtils.info(ByteStringDecoder.decode(new byte[]{}, "") + adId);
        adRenderer.hideAd();
        // Sets HIDDEN regardless of the earlier state.
        state = AdState.HIDDEN;
    }

    @Override
    public void destroy() {
        LogUtils.info(ByteStringDecoder.decode(new byte[]{}, "") + adId);
        // hideAd sets HIDDEN first, which is then overwritten with DESTROYED; the SDK ad is
        // destroyed and cleared, and the renderer released, only on the first call.
        if (state != AdState.DESTROYED) {
            hideAd();
            state = AdState.DESTROYED;

            if (splashAd != null) {
                splashAd.destroy();
                splashAd = null;
            }

            if (adRenderer != null) {
                adRenderer.release();
            }
        }
    }


    /**
     * SDK 广告回调返回的 Listener 对象，用于监听广告事件。
     */
    private final UnifiedVivoSplashAdListener splashListener = new UnifiedVivoSplashAdListener() {

        @Override
        public void onAdReady(View view) {
            LogUtils.info(ByteStringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalyticsEvent.READY);

            adView = view;
            state = AdState.READY;
            adManager.onLoadSuccess(adId);
        }

        @Override
        public void onAdFailed(VivoAdError error) {
            LogUtils.error(ByteStringDecoder.decode(new byte[]{}, "") + adId
                    + ByteStringDecoder.decode(new byte[]{}, "")
                    + state + ByteStringDecoder.decode(new byte[]{}, "") + error);
            AdStateReporter.reportState(adId, AnalyticsEvent.FAILED, String.valueOf(error));
            // A failure while LOADING becomes LOAD_FAILED and one during a pending show becomes
            // SHOW_FAILED; in any other state it is only logged and reported.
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
            LogUtils.info(ByteStringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalyticsEvent.SHOW);

            state = AdState.SHOWN;
            // The renderer is refreshed with the stored View after the state becomes SHOWN and
            // before eventListener is told.
            adRenderer.refreshAd(adView); // 刷新广告

            eventListener.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.info(ByteStringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalyticsEvent.CLICK);

            eventListener.onClicked(adId);
        }

        @Override
        public void onAdSkip() {
            // A skip and onAdTimeOver below both report CLOSE and notify onClosed without changing
            // the state.
            LogUtils.info(ByteStringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalyticsEvent.CLOSE);

            eventListener.onClosed(adId);
        }

        @Override
        public void onAdTimeOver() {
            LogUtils.info(ByteStringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalyticsEvent.CLOSE);

            eventListener.onClosed(adId);
        }
    };
}
