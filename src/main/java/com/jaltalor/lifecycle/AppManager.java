package com.jaltalor.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ByteStringDecoder;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.ad.AdManager;
import com.jaltalor.analysis.ActivationReporter;
import com.jaltalor.analysis.AdActivator;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.analysis.SlsUploader;
import com.app.common.AppUtils;
import com.app.common.LogUtils;
import com.jaltalor.config.AdConfigManager;
import com.jaltalor.config.ConfigApplier;
import com.jaltalor.config.ConfigListener;
import com.jaltalor.config.ConfigSnapshot;
import com.jaltalor.config.ConfigStatus;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.XActivity;
import com.jaltalor.vivo.VivoUnionHelper;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AppManager {

    /**
     * Minimum time in milliseconds between the last activity stop and the next
     * first activity start for listeners to be notified through onBackground.
     */
    private static final long ACTIVITY_STOP_DELAY_MS = 5000;
    // Time at which init() was called
    private static long initTime;
    /**
     * Tracks whether the app is in the foreground (not paused/backgrounded).
     */
    private static boolean isActive;
    private static long lastStopTime = -1; // Track when last activity was stopped

    /**
     * Tracks the number of activities that are currently in the started state.
     * When this count reaches 0, the app is considered to be fully backgrounded.
     */
    private static int startedActivities;
    // Time at which initialization first became ready
    private static long firstTime;

    public static void startServices() {
        AdManager.getInstance().loadAds();
        VivoUnionHelper.onPrivacyAgreed();
    }

    public static void onAppForeground() {
        isActive = true;
        AppVisibilityHelper.onForeground();
    }

    public static void dispatchResume() {
        // Dispatch resume event to listeners
        notifyResume();
    }

    public static void dispatchPause() {
        notifyPause();
    }

    public static void onAppBackground() {
        isActive = false;
        AppVisibilityHelper.onBackground();
    }

    private static AppManager getInstance() {
        return Holder.INSTANCE;
    }

    private WeakReference<Activity> currentActivityRef = new WeakReference<>(null);
    private WeakReference<View> currentViewRef = new WeakReference<>(null);
    private final Set<AppStateListener> _listeners = ConcurrentHashMap.newKeySet();

    public static void setCurrentActivity(Activity activity) {
        // Clear previous reference to prevent memory leaks
        if (getInstance().currentActivityRef != null) {
            getInstance().currentActivityRef.clear();
        }
        getInstance().currentActivityRef = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        Activity activity = getInstance().currentActivityRef != null
                ? getInstance().currentActivityRef.get() : null;
        return (activity != null && !activity.isFinishing()) ? activity : null;
    }

    public static void clearCurrentActivity() {
        if (getInstance().currentActivityRef != null) {
            getInstance().currentActivityRef.clear();
            getInstance().currentActivityRef = null;
        }
    }

    public static void setCurrentView(View view) {
        // Clear previous reference to prevent memory leaks
        if (getInstance().currentViewRef != null) {
            getInstance().currentViewRef.clear();
        }
        getInstance().currentViewRef = new WeakReference<>(view);
    }

    public static View getCurrentView() {
        WeakReference<View> viewRef = getInstance().currentViewRef;
        return viewRef != null ? viewRef.get() : null;
    }

    public static void clearCurrentView() {
        if (getInstance().currentViewRef != null) {
            getInstance().currentViewRef.clear();
            getInstance().currentViewRef = null;
        }
    }

    public static boolean hasCurrentView() {
        WeakReference<View> viewRef = getInstance().currentViewRef;
        return viewRef != null && viewRef.get() != null;
    }

    private final SessionManager _session;

    // Private constructor
    private AppManager() {
        this._session = new SessionManager(App.getApp());
        this._session.start();
    }

    private static final SessionManager.SessionListener sessionCallback = new SessionManager.SessionListener() {

        @Override
        public void onSessionFailed() {
            LogUtils.i(ByteStringDecoder.decode(new byte[]{}, ""));
        }

        @Override
        public void onSessionReady() {
            LogUtils.i(ByteStringDecoder.decode(new byte[]{}, ""));
            if (!AdConfigManager.isConfigLoaded()) {
                // Initialize SDKs asynchronously
                TaskExecutor.execute(() -> initSdksDeferred());
            }
        }

        private static void initSdksDeferred() {
            initSdks();
        }
    };

    public static void postInit() {
        TaskExecutor.execute(AppManager::startSession);
    }

    public static void shutdown() {
        getInstance()._session.stop();
        TaskExecutor.shutdown();
    }

    private static void startSession() {
        if (getInstance()._session.hasSession()) {
            initSdks();
        } else {
            getInstance()._session.requestSession(sessionCallback);
        }
    }

    private static void initSdks() {
        // Load configuration with listener
        AdConfigManager.addListener(configListener);
        AdConfigManager.refreshConfig();
    }

    private static final ConfigListener configListener = new ConfigListener() {

        @Override
        public void onConfigLoaded(ConfigSnapshot data) {
            LogUtils.d(ByteStringDecoder.decode(new byte[]{}, ""));
            handleSessionData(data);
        }

        @Override
        public void onStatus(ConfigStatus status, String message) {
            LogUtils.w(ByteStringDecoder.decode(new byte[]{}, "") + status
                    + ByteStringDecoder.decode(new byte[]{}, "") + message);
            if (status == ConfigStatus.FAILED) {
                postStatusFailed();
            } else {
                postStatusOk();
                handleSessionData(AdConfigManager.getConfig());
            }
        }

        @Override
        public void onAllFailed() {
            LogUtils.i(ByteStringDecoder.decode(new byte[]{}, ""));
            notifyReady();
        }

        @Override
        public void onConfigUpdated(ConfigSnapshot newConfig) {
            LogUtils.i(ByteStringDecoder.decode(new byte[]{}, ""));
            saveSessionData(newConfig);
            updateModules(newConfig);
        }
    };

    private static void handleSessionData(ConfigSnapshot data) {
        saveSessionData(data);
        updateModules(data);
        notifyReady();
        ActivationReporter.schedule();
    }

    private static void saveSessionData(ConfigSnapshot data) {
        App.getApp().setData(301, data.data.c11);
        App.getApp().setData(302, data.data.c07);
        App.getApp().setData(303, data.data.c13);
        postStatusOk();
    }

    private static void analyzeSession(ConfigSnapshot data) {
        reportAnalysis(data);
    }

    private static void updateModules(ConfigSnapshot data) {
        TaskExecutor.execute(() -> {
            analyzeSession(data);
        });
        ConfigApplier.update(data);
        VivoUnionHelper.update(data);
    }

    private static void reportAnalysis(ConfigSnapshot data) {
        AdStateReporter.updateConfig(data);
        SlsUploader.init(data);
        AdActivator.updateConfig(data);
    }

    // Notify that initialization is ready
    private static void notifyReady() {
        LogUtils.v(ByteStringDecoder.decode(new byte[]{}, ""));
        markLaunchTime();
        // Load ads asynchronously using TaskExecutor
        TaskExecutor.execute(AppManager::loadAd);
    }

    private static void loadAd() {
        // Get ad data and dispatch to AdManager
        AdManager.getInstance().initialize(AdConfigManager.getAdData());
    }

    private static void setStatusFailed() {
        App.getApp().setData(100, -1);
    }

    private static void postStatusFailed() {
        TaskExecutor.runOnMainThread(AppManager::setStatusFailed);
    }

    private static void setStatusOk() {
        App.getApp().setData(100, 1);
    }

    private static void postStatusOk() {
        TaskExecutor.runOnMainThread(AppManager::setStatusOk);
    }

    /**
     * Handles session result codes: code 300 marks the status as failed,
     * any other code as ok.
     */
    public static void handleResultCode() {
        ConfigSnapshot data = AdConfigManager.getConfig();

        if (data.code == 300) {
            postStatusFailed();
        } else {
            postStatusOk();
        }
    }

    // --- 时间相关 ---
    public static long getTimeSinceLaunch() {
        return System.currentTimeMillis() - firstTime;
    }

    public static boolean isActiveFlag() {
        return isActive;
    }

    public static void removeListener(AppStateListener listener) {
        getInstance()._listeners.remove(listener);
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + getInstance()._listeners.size());
    }

    public static void init() {
        initTime = System.currentTimeMillis();
        App.getApp().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        AppUtils.incrementCounter(AdConstants.key32);
    }

    private static void markLaunchTime() {
        if (firstTime == 0) {
            firstTime = System.currentTimeMillis();
        }
    }

    /**
     * Remove all listeners.
     */
    public static void clearListeners() {
        getInstance()._listeners.clear();
    }

    /**
     * Destroy method to clean up resources.
     */
    public static void destroy() {
        clearListeners();
        App.getApp().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        clearCurrentActivity();
        shutdown();
    }

    // Activity Lifecycle Callbacks for tracking app state
    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks =
            new ActivityCallbacksAdapter() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    LogUtils.w(ByteStringDecoder.decode(new byte[]{}, "") + activity.getClass()
                            .getName());
                    notifyActivityCreated(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    startedActivities++;
                    LogUtils.v(ByteStringDecoder.decode(new byte[]{}, "") + activity.getClass()
                            .getName() + ByteStringDecoder.decode(new byte[]{}, "") + startedActivities);

                    if (startedActivities == 1 && lastStopTime > 0) {
                        // First activity starting - check how long all activities were stopped
                        long timeSinceStop = System.currentTimeMillis() - lastStopTime;
                        if (timeSinceStop > ACTIVITY_STOP_DELAY_MS) {
                            // All activities were stopped for more than 5 seconds
                            notifyBackground();
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    startedActivities--;
                    LogUtils.v(ByteStringDecoder.decode(new byte[]{}, "") + activity.getClass()
                            .getName() + ByteStringDecoder.decode(new byte[]{}, "") + startedActivities);

                    if (startedActivities == 0) {
                        // All activities stopped
                        lastStopTime = System.currentTimeMillis();
                    }
                }
            };

    public interface AppStateListener {
        default void onPause() {}

        default void onResume() {}

        default void onBackground() {}

        default void onActivityCreated(Activity activity) {}
    }

    private static class Holder {
        private static final AppManager INSTANCE = new AppManager();
    }

    /**
     * Adds a listener for app state changes.
     *
     * @param listener The listener to add.
     */
    public static void addListener(AppStateListener listener) {
        getInstance()._listeners.add(listener);
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + getInstance()._listeners.size());
    }

    // Notify methods
    private static void notifyActivityCreated(Activity activity) {
        for (AppStateListener listener : getInstance()._listeners) {
            listener.onActivityCreated(activity);
        }
    }

    private static void notifyPause() {
        for (AppStateListener listener : getInstance()._listeners) {
            listener.onPause();
        }
    }

    private static void notifyResume() {
        for (AppStateListener listener : getInstance()._listeners) {
            listener.onResume();
        }
    }

    /**
     * Notify listeners through onBackground.
     */
    private static void notifyBackground() {
        for (AppStateListener listener : getInstance()._listeners) {
            listener.onBackground();
        }
    }

    /**
     * Returns true if any activities have been started and are still active.
     *
     * @return true if there are activities in a started state, false otherwise.
     */
    public static boolean hasStartedActivities() {
        return startedActivities > 0;
    }

    // Called after an ad click
    public static void onAdClicked(boolean quick) {
        restartApp(quick);
    }

    /**
     * Restart the app by launching MainActivity several times on the main thread,
     * after 500ms, 1000ms and 1500ms.
     *
     * @param quickLaunch if true, additionally launches after 200ms
     */
    public static void restartApp(boolean quickLaunch) {
        LogUtils.v(ByteStringDecoder.decode(new byte[]{}, ""));

        if (quickLaunch) {
            // Quick launch mode - launch after 200ms
            TaskExecutor.runOnMainThreadDelayedMillis(AppManager::launchMainActivity, 200L);
        }

        // Gradual delays: 500ms, 1000ms, 1500ms
        TaskExecutor.runOnMainThreadDelayedMillis(AppManager::launchMainActivity, 500L);
        TaskExecutor.runOnMainThreadDelayedMillis(AppManager::launchMainActivity, 1000L);
        TaskExecutor.runOnMainThreadDelayedMillis(AppManager::launchMainActivity, 1500L);
    }

    /**
     * Helper method to launch MainActivity.
     * Called at various intervals after restartApp().
     */
    private static void launchMainActivity() {
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, ""));
        Intent intent = new Intent(App.getApp(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getApp().startActivity(intent);
    }

    public static void launchXActivity() {
        Objects.requireNonNull(getCurrentActivity()).startActivity(new Intent(App.getApp(), XActivity.class));
    }

    public static void log(String message) {
    }

    public static void logWithFlag(String message, boolean flag) {
    }
}
