package com.jaltalor.lifecycle;

import android.os.Looper;
import android.util.Log;

import com.ByteStringDecoder;
import com.app.common.SerialTaskQueue;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    private final SerialTaskQueue mainHandler = new SerialTaskQueue(Looper.getMainLooper());
    private final ScheduledExecutorService executor;

    private static class InstanceHolder {
        private static final TaskExecutor instance = new TaskExecutor();
    }

    private TaskExecutor() {
        int nThread = Runtime.getRuntime().availableProcessors() + 1;

        this.executor = createScheduledExecutor(nThread);
    }

    private static ScheduledThreadPoolExecutor createScheduledExecutor(int nThread) {
        final AtomicInteger threadCount = new AtomicInteger();

        // Create a ThreadFactory to name threads and set them as daemon threads.
        ThreadFactory threadFactory = (r) -> newThread(threadCount, r);

        ThreadPoolExecutor.CallerRunsPolicy rejectedHandler = new ThreadPoolExecutor.CallerRunsPolicy();

        ScheduledThreadPoolExecutor scheduledExecutor =
                new ScheduledThreadPoolExecutor(nThread, threadFactory, rejectedHandler);
        scheduledExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
        scheduledExecutor.allowCoreThreadTimeOut(true);

        scheduledExecutor.setMaximumPoolSize(nThread * 2);
        return scheduledExecutor;
    }

    private static Thread newThread(AtomicInteger count, Runnable r) {
        final String threadName = ByteStringDecoder.decode(new byte[]{}, "") + count.incrementAndGet();
        final Thread thread = new Thread(r, threadName);

        thread.setDaemon(true);

        thread.setUncaughtExceptionHandler((t, e) -> {
            Log.e(ByteStringDecoder.decode(new byte[]{}, ""),
                    ByteStringDecoder.decode(new byte[]{}, ""), e);
        });
        return thread;
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.instance;
    }

    // ThreadPool methods
    public static void execute(Runnable task) {
        getInstance().executor.execute(task);
    }

    public static void executeDelayedSeconds(Runnable task, int delaySeconds) {
        getInstance().executor.schedule(task, delaySeconds, TimeUnit.SECONDS);
    }

    public static void executeDelayedMillis(Runnable task, long delayMillis) {
        getInstance().executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    // MainHandler methods
    public static void runOnMainThread(Runnable task) {
        getInstance().mainHandler.post(task);
    }

    public static void runOnMainThreadDelayedSeconds(Runnable task, int delaySeconds) {
        getInstance().mainHandler.postDelayed(task, delaySeconds * 1000L);
    }

    public static void runOnMainThreadDelayedMillis(Runnable task, long delayMillis) {
        getInstance().mainHandler.postDelayed(task, delayMillis);
    }

    public static void shutdown() {
        getInstance().executor.shutdown();
    }
}
