/*
 * Application class that keeps a static reference to itself and starts AppManager in onCreate. It
 * defers the vivo ad SDK and analytics to init(), which an AtomicBoolean limits to one run per
 * process. It also holds a thread-safe integer map that the game side reads and writes through
 * setData and getData.
 */
package com.jaltalor.game;

import android.app.Application;
import android.content.Context;

import com.app.common.LogUtils;
import com.jaltalor.analysis.Analysis;
import com.jaltalor.analysis.UMAnalysis;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.vivo.VivoAdInitializer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class App extends Application {
    /** Platform of this build: 0 = A, 1 = B, 2 = C (the vivo build with ads). */
    public static final int PLATFORM = 2;

    /**
     * Set in onCreate; the three static getters all return it and give null before then.
     */
    private static volatile App instance;

    /** Values for the game side: 100 status, 200 reward, 301-303 config. */
    private final Map<Integer, Integer> gameData = new ConcurrentHashMap<>();
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    public static App getApp() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppManager.init();
    }

    /** Starts what waits for the user's consent; runs once per process. */
    public void init() {
        // compareAndSet lets only the first caller through, even when two threads call at once.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        VivoAdInitializer.init();
        Analysis analysis = new UMAnalysis();
        analysis.init(this);
    }

    public void setData(int key, int value) {
        gameData.put(key, value);
        LogUtils.d("setData " + key + " = " + value);
    }

    public int getData(int key) {
        Integer value = gameData.get(key);
        // A key never set, e.g. getData(200) before any setData(200, ...), returns 0.
        return value != null ? value : 0;
    }
}
