/*
 * Common state and event wiring for one ad slot id: a volatile lifecycle state, pool bookkeeping
 * flags, and two replaceable listeners that default to no-ops. Subclasses implement load and
 * destroy and report through the inner objects; loadTracker is the same object as adManager, so
 * either name reaches the flow listener. Listeners are read when each event fires, so they must be
 * set before load or show for the first events to be seen.
 */
package com.jaltalor.ad.vivo;

import com.jaltalor.ad.AdType;

/**
 * 广告基类。
 * 子类经 adManager / loadTracker 报告加载进度（转给 flowListener），
 * 经 eventListener / callback 报告展示进度（转给 adListener）。
 */
public abstract class BaseAd {

    public enum AdState {
        IDLE, LOADING, READY, LOAD_FAILED, SHOW_PENDING, SHOWING, SHOWN,
        SHOW_FAILED, HIDDEN, CANCELLED, DESTROYED
    }

    /** 展示过程的回调，默认不处理。 */
    public interface AdListener {
        default void onAdReady(String adId) {}

        default void onAdShow(String adId) {}

        default void onAdExposure(String adId) {}

        default void onAdFailed(String adId) {}

        default void onAdClose(String adId) {}

        default void onAdClick(String adId) {}

        default void onReward(String adId) {}
    }

    /** 加载结果的回调。 */
    public interface AdFlowListener {
        default void onLoaded(String adId) {}

        default void onLoadFailed(String adId) {}
    }

    public final String adId;
    /**
     * Written by subclasses and read by pools and tasks on any thread; PreloadPool hands out an ad
     * only in READY and skips a second load while LOADING.
     */
    public volatile AdState state = AdState.IDLE;
    public final long createTime = System.currentTimeMillis();
    /**
     * Stays null until set, and getTypeName then returns "".
     */
    public AdType adType;
    // 预加载：由广告池提前加载 / 正存于池中 / 已从池中就绪取出
    public volatile boolean isPreloaded;
    public volatile boolean isCached;
    public volatile boolean hasCacheHit;

    private boolean noAdText;
    private boolean plainExpress;
    private boolean fixedAdMarker;

    private volatile AdListener adListener = new AdListener() {};
    private volatile AdFlowListener flowListener = new AdFlowListener() {};

    protected final LoadEvents adManager = new LoadEvents();
    protected final LoadEvents loadTracker = adManager;
    protected final ShowEvents eventListener = new ShowEvents();
    /**
     * eventListener and callback both forward to the same adListener, but their onShowRequested
     * differs: eventListener fires onAdShow, callback fires onAdReady.
     */
    protected final ShowCallback callback = new ShowCallback();

    protected BaseAd(String adId) {
        this.adId = adId;
    }

    public abstract void load();

    public abstract void destroy();

    public void release() {
        // Same as destroy.
        destroy();
    }

    /** 已加载或已展示。 */
    public boolean isReady() {
        // A SHOWN ad is ready but not valid, so AdFetchTask would send it through load again
        // before showing.
        return state == AdState.READY || state == AdState.SHOWN;
    }

    /** 已加载、尚未展示。 */
    public boolean isValid() {
        return state == AdState.READY;
    }

    public String getTypeName() {
        return adType == null ? "" : adType.typeName;
    }

    public void setNoAdText(boolean noAdText) {
        this.noAdText = noAdText;
    }

    public void setPlainExpress(boolean plainExpress) {
        this.plainExpress = plainExpress;
    }

    public void setFixedAdMarker(boolean fixedAdMarker) {
        this.fixedAdMarker = fixedAdMarker;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setFlowListener(AdFlowListener listener) {
        this.flowListener = listener;
    }

    /** 加载进度（两套名字同一含义）。 */
    protected final class LoadEvents {
        /**
         * Start and request reports reach no listener; only success and failure are forwarded.
         */
        public void onLoadStart(String id) {
        }

        public void onRequestSent(String id) {
        }

        public void onLoadSuccess(String id) {
            flowListener.onLoaded(id);
        }

        public void onLoadFailed(String id) {
            flowListener.onLoadFailed(id);
        }

        /**
         * The mark* names are aliases that call the on* methods above.
         */
        public void markLoading(String id) {
            onLoadStart(id);
        }

        public void markRequested(String id) {
            onRequestSent(id);
        }

        public void markReady(String id) {
            onLoadSuccess(id);
        }

        public void markFailed(String id) {
            onLoadFailed(id);
        }
    }

    /** 展示进度：开始 → 已请求 → 已展示（曝光）。 */
    protected class ShowEvents {
        public void onShowStart(String id) {
            adListener.onAdReady(id);
        }

        public void onShowRequested(String id) {
            adListener.onAdShow(id);
        }

        public void onShowFailed(String id) {
            adListener.onAdFailed(id);
        }

        public void onShown(String id) {
            adListener.onAdExposure(id);
        }

        public void onClicked(String id) {
            adListener.onAdClick(id);
        }

        public void onClosed(String id) {
            adListener.onAdClose(id);
        }

        public void onRewarded(String id) {
            adListener.onReward(id);
        }
    }

    /** 展示进度的另一套名字：已请求 → 已开始 → 已展示（曝光）。 */
    protected final class ShowCallback extends ShowEvents {
        /**
         * Replaces the parent's meaning of onShowRequested; onShowStarted and onError carry
         * onAdShow and onAdFailed under new names.
         */
        @Override
        public void onShowRequested(String id) {
            adListener.onAdReady(id);
        }

        public void onShowStarted(String id) {
            adListener.onAdShow(id);
        }

        public void onError(String id) {
            adListener.onAdFailed(id);
        }
    }
}
