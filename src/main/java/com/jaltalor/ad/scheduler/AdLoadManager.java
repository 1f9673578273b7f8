/*
 * Runs ad-load requests one after another from a shared deque. The enqueue methods add requests
 * and call startDispatch, which starts a single dispatch chain. dispatchNext takes the head
 * request and schedules runRequest after that request's delay. performLoad builds a loader through
 * createLoader, records timing state in the static recentLoads map and starts the loader. Each
 * loader callback calls dispatchNext to move the chain on. Splash loaders can push extra requests
 * to the head of the queue: one on error, and one every splashCount counted loads.
 */
package com.jaltalor.ad.scheduler;

import com.ByteStringDecoder;
import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.InterstitialAdShower;
import com.jaltalor.ad.display.OverlayNativeAdHandler;
import com.jaltalor.ad.display.RewardVideoAdHandler;
import com.jaltalor.ad.hosts.AdPool;
import com.jaltalor.ad.hosts.CpAdProvider;
import com.jaltalor.ad.hosts.JlAdProvider;
import com.jaltalor.ad.loader.AdLoader;
import com.jaltalor.ad.loader.AnalyticsAdTask;
import com.jaltalor.ad.loader.BannerAdTask;
import com.jaltalor.ad.loader.EmptyAdTask;
import com.jaltalor.ad.loader.RewardAdTask;
import com.jaltalor.ad.request.AdRequest;
import com.jaltalor.ad.request.AdRequestFactory;
import com.jaltalor.ad.request.RequestState;
import com.jaltalor.ad.vivo.NativeExpressAd;
import com.jaltalor.ad.vivo.RewardVideoAd;
import com.app.common.LogUtils;
import com.jaltalor.config.ConfigApplier;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskExecutor;

import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告加载管理器
 * 负责按队列顺序和时间窗口调度加载任务
 */
public final class AdLoadManager {

    // 记录各类请求最近一次的状态及时间戳，用于去重
    private static final Map<String, RequestState> recentLoads = new ConcurrentHashMap<>();

    // 当前正在执行的请求
    private AdRequestFactory currentRequest;
    // 待处理的请求队列
    private final Deque<AdRequestFactory> pendingRequests = new ConcurrentLinkedDeque<>();
    // 是否正在调度
    private volatile boolean dispatching = false;
    // 请求计数（用于控制开屏刷新频率）
    private final AtomicInteger requestCount = new AtomicInteger();

    /**
     * 应用恢复前台时的重置监听，重新开始调度
     */
    private final AppManager.AppStateListener resetListener = new AppManager.AppStateListener() {
        @Override
        public void onResume() {
            // The listener removes itself so that one resume restarts the chain only once.
            // dispatching stays true while it waits, so new enqueues only queue up and do not
            // start a second chain.
            AppManager.removeListener(this);
            dispatchNext();
        }
    };

    /**
     * 广告加载监听器
     */
    private final AdLoader.AdLoaderListener loaderListener = new AdLoader.AdLoaderListener() {
        @Override
        public void onLoaded(AdLoader loader) {
            LogUtils.info(ByteStringDecoder.decode(new byte[]{}, "") + loader.name
                    + ByteStringDecoder.decode(new byte[]{}, ""));
            // The state object is the same reference stored in recentLoads by performLoad, so this
            // loaded time is what shouldLoad later compares against.
            if (currentRequest != null) {
                currentRequest.state.loadedTime = System.currentTimeMillis();
            }
            dispatchNext();
        }

        @Override
        public void onError(AdLoader loader, AdLoader.FailReason error) {
            LogUtils.error(ByteStringDecoder.decode(new byte[]{}, "") + loader.name
                    + ByteStringDecoder.decode(new byte[]{}, "") + error);
            // A failed splash load puts a new request at the head. The startDispatch inside
            // enqueueFirst returns at once because dispatching is true, so the dispatchNext below
            // picks that request up next.
            if (loader.name == AdType.SPLASH) {
                enqueueFirst(AdRequestFactory.create(ByteStringDecoder.decode(new byte[]{}, "")));
            }
            dispatchNext();
        }

        @Override
        public void onAborted(AdLoader loader) {
            // An aborted load records no timing and just advances the queue.
            dispatchNext();
        }
    };

    /**
     * 判断是否应该发起加载
     */
    private boolean shouldLoad(AdRequestFactory request) {
        // Holds the state of the most recent request started with the same key. createLoader runs
        // before performLoad stores the current state, so this is always an earlier run.
        RequestState prev = recentLoads.get(request.key);
        LogUtils.debug(ByteStringDecoder.decode(new byte[]{}, "") + prev
                + ByteStringDecoder.decode(new byte[]{}, "") + request.state);
        if (prev == null) {
            return true;
        }

        // All three gaps must exceed 2000 ms. Example: prev created at 10000, started at 10500,
        // loaded at 11000; the new request was created at 11500 and now is 13200. createDiff is
        // 1500, so the load is refused even though start and load were over 2000 ms ago.
        long createDiff = Math.abs(prev.createdTime - request.state.createdTime);
        boolean allowByCreated = createDiff > 2000;
        boolean allowByReq = System.currentTimeMillis() - prev.startedTime > 2000;
        boolean allowByLoad = System.currentTimeMillis() - prev.loadedTime > 2000;

        return allowByCreated && allowByReq && allowByLoad;
    }

    /**
     * 计数刷新开屏广告
     */
    private void countRefresh(AdLoader loader) {
        // Only splash loaders that are not prefetched are counted, and only while splash display
        // is enabled.
        if (loader.name != AdType.SPLASH || loader.prefetched) {
            return;
        }
        if (!ConfigApplier.DisplayFlags.hasSplash()) {
            return;
        }
        requestCount.incrementAndGet();
        LogUtils.debug(ByteStringDecoder.decode(new byte[]{}, "") + requestCount.get()
                + ByteStringDecoder.decode(new byte[]{}, "") + ConfigApplier.DisplayFlags.splashCount);
        // Example with splashCount 3: counts 1 and 2 pass by, and count 3 (then 6, 9, …) enqueues
        // a refresh at the head.
        boolean shouldRefresh = requestCount.get() % ConfigApplier.DisplayFlags.splashCount == 0;
        if (shouldRefresh) {
            enqueueFirst(AdRequestFactory.create(ByteStringDecoder.decode(new byte[]{}, "")));
        }
    }

    /**
     * 将加载任务加入队尾并启动调度
     */
    public void enqueue(AdRequestFactory request) {
        // offerLast on this unbounded ConcurrentLinkedDeque always succeeds.
        pendingRequests.offerLast(request);
        startDispatch();
    }

    /**
     * 将加载任务加入队头（优先执行）并启动调度
     */
    public void enqueueFirst(AdRequestFactory request) {
        pendingRequests.offerFirst(request);
        startDispatch();
    }

    /**
     * 批量将任务加入队尾
     */
    public void enqueueAll(AdRequest request) {
        // Requests are appended in the iteration order of getRequests().
        pendingRequests.addAll(request.getRequests());
        startDispatch();
    }

    /**
     * 启动调度循环，如果当前没有在调度中则开始
     */
    public synchronized void startDispatch() {
        // The synchronized check keeps a single chain running. Later callers only add to the
        // queue.
        if (!dispatching) {
            dispatching = true;
            dispatchNext();
        }
    }

    /**
     * 从队列中取出下一个任务并延时调度执行
     */
    private synchronized void dispatchNext() {
        AdRequestFactory request = pendingRequests.pollFirst();
        // An empty queue ends the chain by clearing dispatching, so the next enqueue starts a
        // fresh one.
        if (request == null) {
            LogUtils.debug(ByteStringDecoder.decode(new byte[]{}, ""));
            dispatching = false;
            return;
        }
        LogUtils.debug(ByteStringDecoder.decode(new byte[]{}, "") + request.name);
        // Returns at once and releases the monitor. runRequest runs later on TaskExecutor after
        // delayMillis.
        TaskExecutor.executeDelayedMillis(
            () -> runRequest(request),
            request.delayMillis);
    }

    /**
     * 执行请求，加载广告并注册监听器
     */
    private void runRequest(AdRequestFactory request) {
        if (!AppManager.isActiveFlag()) {
            // 应用不在前台：放回队头，恢复前台时由 resetListener 重新调度
            pendingRequests.offerFirst(request);
            // The chain pauses here without calling dispatchNext. It resumes only through
            // resetListener.
            AppManager.addListener(resetListener);
            return;
        }
        performLoad(request);
    }

    /**
     * 实际加载逻辑：创建加载器、注册监听、记录状态并启动加载
     */
    private void performLoad(AdRequestFactory request) {
        AdLoader loader = createLoader(request);
        // countRefresh may put a refresh request at the head before this loader starts.
        countRefresh(loader);
        loader.setListener(loaderListener);
        // The start time and the state are recorded before start(), so a callback that fires right
        // away still sees them.
        request.state.startedTime = System.currentTimeMillis();
        currentRequest = request;
        recentLoads.put(request.key, request.state);
        // The listener is set first so every outcome reaches loaderListener, which continues the
        // chain.
        loader.start();
    }


    /**
     * 根据请求创建对应的加载器，条件不满足时返回空任务
     */
    public AdLoader createLoader(AdRequestFactory request) {
        // Keys are compared in order and the first match wins. An unmatched key, or a branch whose
        // condition fails, falls through to EmptyAdTask.
        String key = request.key;
        if (key.equals(ByteStringDecoder.decode(new byte[]{}, ""))) {
            if (ConfigApplier.DisplayFlags.isInterstitialMode()) {
                // The pooled ad may be null. It is logged with a fallback label and still passed
                // to the task.
                NativeExpressAd ad = AdPool.getInstance().nextAd();
                AppManager.log(ByteStringDecoder.decode(new byte[]{}, "")
                        + (ad == null ? ByteStringDecoder.decode(new byte[]{}, "") : ad.getTypeName()));
                return new AnalyticsAdTask(ad, new OverlayNativeAdHandler());
            }
        } else if (key.equals(ByteStringDecoder.decode(new byte[]{}, ""))) {
            if (ConfigApplier.DisplayFlags.isInterstitialMode() && ConfigApplier.DisplayFlags.isNativeMode()) {
                NativeExpressAd ad = AdPool.getInstance().nextAd();
                AppManager.log(ByteStringDecoder.decode(new byte[]{}, "")
                        + (ad == null ? ByteStringDecoder.decode(new byte[]{}, "") : ad.getTypeName()));
                return new AnalyticsAdTask(ad, new OverlayNativeAdHandler());
            }
        } else if (key.equals(ByteStringDecoder.decode(new byte[]{}, ""))) {
            if (ConfigApplier.DisplayFlags.isInterstitialMode()) {
                NativeExpressAd ad = AdPool.getInstance().nextAd();
                AppManager.log(ByteStringDecoder.decode(new byte[]{}, "")
                        + (ad == null ? ByteStringDecoder.decode(new byte[]{}, "") : ad.getTypeName()));
                // Same as the first branch, except for the extra true argument to AnalyticsAdTask.
                return new AnalyticsAdTask(ad, new OverlayNativeAdHandler(), true);
            }
        } else if (key.equals(ByteStringDecoder.decode(new byte[]{}, ""))) {
            // Only the reward branch goes through the shouldLoad time-window check.
            if (shouldLoad(request)) {
                RewardVideoAd video = JlAdProvider.getInstance().nextAd();
                AppManager.log(ByteStringDecoder.decode(new byte[]{}, "")
                        + (video == null ? ByteStringDecoder.decode(new byte[]{}, "") : video.getTypeName()));
                return new RewardAdTask(video, new RewardVideoAdHandler(), true);
            }
        } else if (key.equals(ByteStringDecoder.decode(new byte[]{}, ""))) {
            AppManager.log(ByteStringDecoder.decode(new byte[]{}, ""));
            // The banner branch has no condition and always builds a task from the current
            // provider ad.
            return new BannerAdTask(CpAdProvider.getInstance().getAd(), new InterstitialAdShower());
        }
        // EmptyAdTask still goes through the listener and start in performLoad, so the chain
        // continues through its callbacks.
        return new EmptyAdTask();
    }
}
