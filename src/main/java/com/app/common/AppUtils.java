/*
 * Static helpers over the application context from App.getApp(): typed reads and writes to three
 * private SharedPreferences files, a fastjson parse wrapper, and package, display and device
 * lookups. Strings and flags go to one file, integer counters to a second, and the config and
 * token caches to a third under fixed keys. Every write uses apply(), so it returns before the
 * value reaches disk, while later reads in the same process already see it. Missing keys never
 * yield null: strings read as "", flags as false and counters as 0.
 */
package com.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltalor.game.App;

public final class AppUtils {
    /** Strings and booleans. */
    private static final String PREFS_FILE = "app_prefs";
    /** Counters, kept apart so that a flag read never meets a counter under the same key. */
    private static final String COUNTERS_FILE = "app_counters";
    /** Config cache and token cache. */
    private static final String CACHE_FILE = "app_cache";
    private static final String KEY_CONFIG_CACHE = "config_cache";
    private static final String KEY_TOKEN_CACHE = "token_cache";

    private AppUtils() {
    }

    /**
     * Looks the file up on every call instead of holding a reference, so these helpers only work
     * once App.getApp() returns the application.
     */
    private static SharedPreferences prefs(String name) {
        return App.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getPrefString(String key) {
        return prefs(PREFS_FILE).getString(key, "");
    }

    public static void putPrefString(String key, String value) {
        prefs(PREFS_FILE).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(String key) {
        return prefs(PREFS_FILE).getBoolean(key, false);
    }

    public static void putPrefBoolean(String key, boolean value) {
        prefs(PREFS_FILE).edit().putBoolean(key, value).apply();
    }

    /**
     * synchronized so two threads bumping the same key cannot both read the same old value and
     * lose an increment; a missing key starts at 0, so the first call stores 1.
     */
    public static synchronized void incrementCounter(String key) {
        SharedPreferences counters = prefs(COUNTERS_FILE);
        counters.edit().putInt(key, counters.getInt(key, 0) + 1).apply();
    }

    public static int getCounter(String key) {
        return prefs(COUNTERS_FILE).getInt(key, 0);
    }

    public static String loadConfigCache() {
        return prefs(CACHE_FILE).getString(KEY_CONFIG_CACHE, "");
    }

    public static void saveConfigCache(String data) {
        prefs(CACHE_FILE).edit().putString(KEY_CONFIG_CACHE, data).apply();
    }

    public static String loadTokenCache() {
        return prefs(CACHE_FILE).getString(KEY_TOKEN_CACHE, "");
    }

    public static void saveTokenCache(String text) {
        prefs(CACHE_FILE).edit().putString(KEY_TOKEN_CACHE, text).apply();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String getPackageName() {
        return App.getApp().getPackageName();
    }

    /**
     * Gives "" both when the package cannot be found and when it has no versionName.
     */
    public static String getVersionName() {
        try {
            PackageInfo info = App.getApp().getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Scales by screen density and rounds to the nearest pixel, e.g. 10 dp at density 2.75 is
     * 27.5, which rounds to 28.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Falls back to "" when the system returns no ANDROID_ID.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(App.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getDeviceInfo() {
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("release", Build.VERSION.RELEASE);
        info.put("sdk", Build.VERSION.SDK_INT);
        return info.toJSONString();
    }
}
