/*
 * Base for ad tasks: a subclass starts its work in start(), drives its ad and reports through the
 * shared Callback, which forwards to a replaceable listener. The listener defaults to a no-op, so
 * reports made before setListener are lost. One AtomicBoolean guards all three ending calls, so a
 * race between, say, a close and a click still yields a single end.
 */
package com.jaltalor.ad.loader;

import com.jaltalor.ad.AdType;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告任务基类。
 * 每个任务恰好以 loaded（onLoaded）、error（onError）或 aborted（onAborted）之一结束，
 * 之后的结束回调不再转给监听者。
 */
public abstract class AdLoader {

    public enum FailReason {
        SHOW_FAILED, NO_AD, LOAD_FAILED, ALREADY_SHOWING
    }

    public interface AdLoaderListener {
        default void onStart(AdLoader loader) {}

        default void onReady(AdLoader loader) {}

        default void onLoaded(AdLoader loader) {}

        default void onAborted(AdLoader loader) {}

        default void onError(AdLoader loader, FailReason reason) {}
    }

    public final AdType name;
    public final boolean prefetched;
    /** 展示后保留的秒数：>0 到时释放，0 立即释放，<0 不自动释放。 */
    protected final int delay;
    /**
     * Its onReady maps to listener.onStart and onShow to listener.onReady; neither checks the end
     * flag, so they can still arrive after the task has ended.
     */
    protected final Callback callback = new Callback();

    private volatile AdLoaderListener listener = new AdLoaderListener() {};
    private final AtomicBoolean ended = new AtomicBoolean();

    /**
     * timeout is stored as delay and autoLoad as prefetched.
     */
    protected AdLoader(AdType name, int timeout, boolean autoLoad) {
        this.name = name;
        this.delay = timeout;
        this.prefetched = autoLoad;
    }

    public abstract void start();

    public void stop() {
    }

    public void setListener(AdLoaderListener listener) {
        this.listener = listener;
    }

    /** 任务报告进度；onFail / onFinish / onClick 结束任务。 */
    protected final class Callback {
        /** 广告将要展示：任务开始展示。 */
        public void onReady(AdLoader loader) {
            listener.onStart(loader);
        }

        /** 广告已在展示：任务的广告已就位。 */
        public void onShow(AdLoader loader) {
            listener.onReady(loader);
        }

        public void onFail(AdLoader loader, FailReason reason) {
            // compareAndSet lets only the first of onFail, onFinish and onClick through, even
            // across threads; later ones are silently dropped.
            if (ended.compareAndSet(false, true)) {
                listener.onError(loader, reason);
            }
        }

        public void onFinish(AdLoader loader) {
            if (ended.compareAndSet(false, true)) {
                listener.onLoaded(loader);
            }
        }

        /** 用户点击广告离开游戏：任务中止。 */
        public void onClick(AdLoader loader) {
            if (ended.compareAndSet(false, true)) {
                listener.onAborted(loader);
            }
        }
    }
}
