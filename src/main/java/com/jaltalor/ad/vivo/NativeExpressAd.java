/*
 * Wraps one vivo native express ad in a state machine that requests the ad, holds the returned
 * view until shown and hands it to an AdConfig controller for display. load starts a request from
 * IDLE and the listener moves the state to READY, LOAD_FAILED, SHOWN or back through destroy. show
 * needs READY, and its view attach runs on the main thread. The controller field and adView are
 * shared by the public methods and the listener callbacks, so destroy clears both paths.
 */
package com.jaltalor.ad.vivo;

import android.view.ViewGroup;

import com.ByteStringDecoder;
import com.jaltalor.ad.AdViewUtils;
import com.jaltalor.ad.display.AdConfig;
import com.jaltalor.analysis.AdActivator;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.AnalyticsEvent;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskExecutor;
import com.app.common.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class NativeExpressAd extends BaseAd {

    private final String tag = ByteStringDecoder.decode(new byte[]{}, "");

    private final AdParams adParams;

    /**
     * Starts with a default AdConfig; setController ignores null, so this field stays non-null.
     */
    private AdConfig controller = new AdConfig();

    private VivoNativeExpressView adView;

    /**
     * The AdParams are built once here and reused by every load call for this ad id.
     */
    public NativeExpressAd(String adId) {
        super(adId);
        AdParams.Builder builder = new AdParams.Builder(adId);
        builder.setVideoPolicy(1);
        builder.setNativeExpressWidth(360);
        adParams = builder.build();
    }

    public void setController(AdConfig controller) {
        if (controller != null) {
            this.controller = controller;
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the controller's view state, not from this object's state field.
        return controller.isViewReady();
    }

    @Override
    public void load() {
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + adId);
        // Loading starts only from IDLE; any other state, including LOADING, makes this a no-op,
        // so repeated calls don't send duplicate requests.
        if (state == AdState.IDLE) {
            loadTracker.markLoading(adId);
            state = AdState.LOADING;
            // Requests use whatever activity is current at call time, and results arrive through
            // adListener.
            new UnifiedVivoNativeExpressAd(AppManager.getCurrentActivity(), adParams, adListener).loadAd();
            loadTracker.markRequested(adId);
        }
    }

    public void show() {
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + adId);
        // Showing is allowed only after onAdReady set READY; any other state reports an error
        // instead.
        if (state == AdState.READY) {
            callback.onShowRequested(adId);
            state = AdState.SHOWING;
            // The attach is posted to the main thread, so onShowStarted may fire before the view
            // is actually attached.
            TaskExecutor.runOnMainThread(this::attachView);
            callback.onShowStarted(adId);
        } else {
            callback.onError(adId);
        }
    }

    private void attachView() {
        controller.attach(adView);
    }

    public void cancel() {
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + adId);
        controller.detach();
        state = AdState.CANCELLED;
    }

    /**
     * destroy is idempotent: once DESTROYED, later calls only log. It goes through cancel first,
     * so state briefly passes CANCELLED before DESTROYED.
     */
    @Override
    public void destroy() {
        LogUtils.i(ByteStringDecoder.decode(new byte[]{}, "") + state
                + ByteStringDecoder.decode(new byte[]{}, "") + adId);
        if (state != AdState.DESTROYED) {
            cancel();
            if (controller != null) {
                controller.release();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            state = AdState.DESTROYED;
        }
    }

    @Override
    public String toString() {
        return ByteStringDecoder.decode(new byte[]{}, "") + adId + ""
                + ByteStringDecoder.decode(new byte[]{}, "")
                + hasCacheHit
                + ByteStringDecoder.decode(new byte[]{}, "")
                + isPreloaded + ByteStringDecoder.decode(new byte[]{}, "")
                + state + "";
    }

    @Override
    public String getTypeName() {
        return "";
    }

    private final UnifiedVivoNativeExpressAdListener adListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(VivoNativeExpressView adView) {
            LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + adId);
            // The view is kept here so show can attach it and destroy can release it later.
            NativeExpressAd.this.adView = adView;
            // The three flags are derived by inspecting the returned view's content; the cast
            // assumes the view is a ViewGroup.
            setNoAdText(!AdViewUtils.containsAdText((ViewGroup) NativeExpressAd.this.adView));
            setPlainExpress(AdViewUtils.isPlainExpressView(NativeExpressAd.this.adView));
            setFixedAdMarker(AdViewUtils.containsFixedAdMarker(NativeExpressAd.this.adView));
            // The detail is chosen in order: isCached wins; otherwise isPreloaded and hasCacheHit
            // must both be true for the second value; anything else gives the third.
            String detail = isCached
                    ? ByteStringDecoder.decode(new byte[]{}, "")
                    : isPreloaded && hasCacheHit
                    ? ByteStringDecoder.decode(new byte[]{}, "")
                    : ByteStringDecoder.decode(new byte[]{}, "");
            AdStateReporter.reportState(adId, AnalyticsEvent.LOADED, detail);
            state = AdState.READY;
            loadTracker.markReady(adId);
        }

        @Override
        public void onAdFailed(VivoAdError adError) {
            LogUtils.e(ByteStringDecoder.decode(new byte[]{}, "") + adId
                    + ByteStringDecoder.decode(new byte[]{}, "")
                    + state + ByteStringDecoder.decode(new byte[]{}, "") + adError);
            AdStateReporter.reportState(adId, AnalyticsEvent.ERROR, String.valueOf(adError));
            // The two checks run in sequence, but a LOADING failure becomes LOAD_FAILED and so
            // skips the SHOWING branch. Failures in other states are only reported.
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                loadTracker.markFailed(adId);
            }
            if (state == AdState.SHOWING) {
                state = AdState.SHOW_FAILED;
                callback.onError(adId);
            }
        }

        @Override
        public void onAdShow(VivoNativeExpressView adView) {
            LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalyticsEvent.SHOW);
            AdActivator.scheduleActivation();
            // The shown view is bound to the controller before state becomes SHOWN and listeners
            // hear onShown.
            controller.bindView(adView);
            state = AdState.SHOWN;
            callback.onShown(adId);
        }

        @Override
        public void onAdClick(VivoNativeExpressView adView) {
            LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalyticsEvent.CLICK);
            callback.onClicked(adId);
        }

        @Override
        public void onAdClose(VivoNativeExpressView adView) {
            LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AnalyticsEvent.CLOSE);
            // Closing tears the ad down fully before callers are told, so onClosed sees a
            // DESTROYED ad.
            NativeExpressAd.this.destroy();
            callback.onClosed(adId);
        }
    };
}
