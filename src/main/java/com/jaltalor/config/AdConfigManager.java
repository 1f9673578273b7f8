/*
 * Builds and keeps the app's ad configuration. Bundled settings and ad ids are read from an asset,
 * and a cached server snapshot is merged over them when the instance is built. refreshConfig makes
 * sure a device id is stored, then posts an RC4-encrypted, Base64-encoded JSON body to the
 * configured URL. The reply is decrypted on TaskExecutor, cached, compared with the last snapshot
 * and reported to registered listeners. retryCount ties failures to listener callbacks: results of
 * the first attempt go to onStatus and onConfigLoaded, while results after a retry go to
 * onAllFailed and onConfigUpdated.
 */
package com.jaltalor.config;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.ByteStringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.net.http.client.HttpRequests;
import com.net.http.client.callback.StringResponseCallback;
import com.jaltalor.ad.AdConstants;
import com.app.common.AppUtils;
import com.app.common.IdFetcher;
import com.app.common.LogUtils;
import com.app.common.Rc4Cipher;
import com.jaltalor.game.App;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.DeviceInfo;
import com.jaltalor.lifecycle.TaskExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Single instance reached through getInstance. Its constructor reads the asset and the cache, so
 * the first access does that I/O on the calling thread.
 */
public final class AdConfigManager {

    public static final String logPrefix = ByteStringDecoder.decode(new byte[]{}, "");
    public static final String emptyValue = ByteStringDecoder.decode(new byte[]{}, "");

    /**
     * Snapshot from the cache or from the skipped path of requestConfig, or null if neither
     * exists. updateAdData and mergeCachedAdData use it as the baseline for ad ids.
     */
    private ConfigSnapshot config;
    /**
     * Number of network attempts in this process. requestConfig increments it before sending, so
     * callbacks for the first attempt see 1 and callbacks after a retry see 2 or more.
     */
    private int retryCount = 0;
    /**
     * Value returned by getConfig. It starts as an empty snapshot rather than null, and
     * updateConfigIfChanged compares against it.
     */
    private ConfigSnapshot lastConfig = new ConfigSnapshot();
    /**
     * Bundled ad ids with cached or server ids merged over them. It is always built from a copy of
     * localConfig.adData, so the bundled object itself is never merged into.
     */
    private AdIdConfig adData;
    /**
     * Set to true by a 200 response or by the skipped path, and never set back to false.
     */
    private boolean configLoaded = false;
    private final List<ConfigListener> listeners = new LinkedList<>();
    /**
     * onResponse only hands the body to TaskExecutor, so all decryption, parsing and listener
     * calls happen there. onError reports REQUEST_FAILED, which schedules another attempt.
     */
    private final StringResponseCallback httpCallback = new StringResponseCallback() {
        @Override
        public void onError(Call call, Response response, Exception e, int id) {
            AppManager.log(ByteStringDecoder.decode(new byte[]{}, "") + e);
            handleStatus(ConfigStatus.REQUEST_FAILED, ByteStringDecoder.decode(new byte[]{}, ""));
        }

        private void dispatchResponse(String response) {
            handleResponse(response);
        }

        @Override
        public void onResponse(String response, int id) {
            TaskExecutor.execute(() -> dispatchResponse(response));
        }
    };
    private final AppSettings appInfo;
    private final ConfigHolder localConfig;

    /**
     * Order matters here: mergeCachedAdData reads config, so loadCachedConfig must run first.
     * Without a cache, adData stays a plain copy of the bundled ids.
     */
    private AdConfigManager() {
        localConfig = loadLocalConfig();
        appInfo = localConfig.appData;
        LogUtils.v(ByteStringDecoder.decode(new byte[]{}, "") + appInfo);
        adData = localConfig.adData.copy();
        loadCachedConfig();
        mergeCachedAdData();
    }

    public static AdConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void addListener(ConfigListener configListener) {
        getInstance().listeners.add(configListener);
    }

    public static boolean isConfigLoaded() {
        return getInstance().configLoaded;
    }

    // Status is reported on the first attempt only; code 300 is always reported.
    private void notifyStatus(ConfigStatus configStatus, String message) {
        if (retryCount <= 1 || configStatus == ConfigStatus.CODE_300) for (ConfigListener listener : listeners)
            listener.onStatus(configStatus, message);
    }

    /**
     * Success is reported here only on the first attempt. On later attempts, listeners learn of
     * changes only through notifyConfigUpdated and notifyAllFailed.
     */
    private void notifyConfig(ConfigSnapshot configSnapshot) {
        if (retryCount <= 1) for (ConfigListener listener : listeners)
            listener.onConfigLoaded(configSnapshot);
    }

    /**
     * Called from updateAdData when the ad ids change, but it reaches listeners only when
     * retryCount > 1.
     */
    private void notifyAllFailed() {
        if (retryCount > 1) for (ConfigListener listener : listeners)
            listener.onAllFailed();
    }

    private void notifyConfigUpdated(ConfigSnapshot configSnapshot) {
        if (retryCount > 1) for (ConfigListener listener : listeners)
            listener.onConfigUpdated(configSnapshot);
    }

    /**
     * CODE_300 and SKIPPED end the chain. Every other status asks scheduleRetry for another
     * attempt, which it grants only while retryCount <= 5.
     */
    private void handleStatus(ConfigStatus configStatus, String message) {
        LogUtils.e(ByteStringDecoder.decode(new byte[]{}, "") + configStatus
                + ByteStringDecoder.decode(new byte[]{}, "") + message);
        notifyStatus(configStatus, message);
        if (!(configStatus == ConfigStatus.CODE_300 || configStatus == ConfigStatus.SKIPPED)) {
            scheduleRetry();
        }
    }

    public static AppSettings getAppInfo() {
        return getInstance().appInfo;
    }

    public static String getAppId() {
        return getAppInfo().appId;
    }

    /**
     * Reads the value that handleResponse stores when a 200 response carries ufrom, so it can be
     * missing before the first success.
     */
    public static String getChannelId() {
        return AppUtils.getPrefString(AdConstants.KEY_UFROM);
    }

    public static AdIdConfig getAdData() {
        return getInstance().adData;
    }

    /**
     * Returns lastConfig, not config. After a 200 response the two can differ, because only
     * lastConfig is updated there.
     */
    public static ConfigSnapshot getConfig() {
        return getInstance().lastConfig;
    }

    /**
     * If the cache is empty or fromJson returns null, config stays null and lastConfig stays an
     * empty snapshot.
     */
    private void loadCachedConfig() {
        String cached = AppUtils.loadConfigCache();
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + cached);
        if (!TextUtils.isEmpty(cached)) {
            ConfigSnapshot configSnapshot = AppUtils.fromJson(cached, ConfigSnapshot.class);
            if (configSnapshot != null) {
                config = configSnapshot;
                lastConfig = configSnapshot.copy();
            }
        }
    }

    private void mergeCachedAdData() {
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + config);
        if (config != null) {
            adData.merge(config.adData);
        }
    }

    private void saveConfig(ConfigSnapshot configSnapshot) {
        AppUtils.saveConfigCache(JSONObject.toJSONString(configSnapshot));
    }

    /**
     * Only the data part is compared. When it differs, listeners are told first, and the copy()
     * result then becomes the new baseline.
     */
    private void updateConfigIfChanged(ConfigSnapshot configSnapshot) {
        if (!configSnapshot.isDataEqual(lastConfig.data)) {
            notifyConfigUpdated(configSnapshot);
            lastConfig = configSnapshot.copy();
        }
    }

    /**
     * When a cached config exists, the ids are compared with its ad data. Without one, an empty id
     * set counts as unchanged. For example, with no cache and an empty adData in the reply, equal
     * becomes true and nothing is rebuilt.
     */
    private void updateAdData(AdIdConfig adIdConfig) {
        boolean equal = false;
        if (config != null) {
            equal = adIdConfig.isEqual(config.adData);
        } else if (adIdConfig.isEmpty()) {
            equal = true;
        }
        if (!equal) {
            // The ids are rebuilt from the bundled set rather than merged onto the current adData.
            adData = localConfig.adData.copy();
            adData.merge(adIdConfig);
            notifyAllFailed();
        }
    }

    /**
     * Lines are joined with no separator, which keeps JSON intact. On an IOException an empty
     * ConfigHolder is returned, so construction still succeeds.
     */
    private static ConfigHolder loadLocalConfig() {
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, ""));
        AssetManager assets = App.getInstance().getAssets();
        StringBuilder sb = new StringBuilder();
        try {
            InputStream input = assets.open(ByteStringDecoder.decode(new byte[]{}, ""));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    sb.append(line);
                } else {
                    bufferedReader.close();
                    input.close();
                    return AppUtils.fromJson(sb.toString(), ConfigHolder.class);
                }
            }
        } catch (IOException e) {
            LogUtils.e(ByteStringDecoder.decode(new byte[]{}, "") + e.getMessage());
            return new ConfigHolder();
        }
    }

    /**
     * Any exception thrown while decrypting, parsing or applying the reply is reported as
     * INVALID_RESPONSE, and that status schedules a retry.
     */
    private void handleResponse(String response) {
        try {
            String decrypted = Rc4Cipher.decryptFromBase64(response, Rc4Cipher.defaultKey,
                    ByteStringDecoder.decode(new byte[]{}, ""));
            AppManager.logWithFlag(ByteStringDecoder.decode(new byte[]{}, "") + decrypted, true);
            ConfigSnapshot configSnapshot = AppUtils.fromJson(decrypted, ConfigSnapshot.class);
            // On success, the snapshot is cached first, then compared with lastConfig, then used
            // to rebuild ad ids, and only then are listeners notified.
            if (configSnapshot.code == 200) {
                LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + configSnapshot.adData);
                configLoaded = true;
                saveConfig(configSnapshot);
                updateConfigIfChanged(configSnapshot);
                updateAdData(configSnapshot.adData);
                if (!TextUtils.isEmpty(configSnapshot.ufrom)) {
                    AppUtils.putPrefString(AdConstants.KEY_UFROM, configSnapshot.ufrom);
                }
                // Writes into the shared appInfo, so later getAppInfo callers see the server's ds
                // value.
                if (!TextUtils.isEmpty(configSnapshot.data.ds)) {
                    appInfo.adSourceId = configSnapshot.data.ds;
                }
                notifyConfig(configSnapshot);
            } else if (configSnapshot.code == 102) {
                handleStatus(ConfigStatus.CODE_102, ByteStringDecoder.decode(new byte[]{}, ""));
            } else if (configSnapshot.code == 103) {
                handleStatus(ConfigStatus.CODE_103, ByteStringDecoder.decode(new byte[]{}, ""));
            } else if (configSnapshot.code == 300) {
                handleStatus(ConfigStatus.CODE_300, ByteStringDecoder.decode(new byte[]{}, ""));
            } else {
                handleStatus(ConfigStatus.UNEXPECTED_CODE, ByteStringDecoder.decode(new byte[]{}, ""));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            handleStatus(ConfigStatus.INVALID_RESPONSE, ByteStringDecoder.decode(new byte[]{}, ""));
        }
    }

    private void requestConfig() {
        // This path leaves retryCount unchanged, and SKIPPED schedules no retry.
        if (DeviceInfo.isSettingEnabled()) {
            // No request: keep the cached ad data and report the config as loaded.
            LogUtils.i(ByteStringDecoder.decode(new byte[]{}, ""));
            // The new snapshot carries only the cached ad data, if any. config and lastConfig then
            // point at the same object.
            ConfigSnapshot configSnapshot = new ConfigSnapshot();
            if (config != null) {
                configSnapshot.adData = config.adData;
            }
            saveConfig(configSnapshot);
            config = configSnapshot;
            lastConfig = configSnapshot;
            configLoaded = true;
            handleStatus(ConfigStatus.SKIPPED, ByteStringDecoder.decode(new byte[]{}, ""));
            return;
        }
        LogUtils.i(ByteStringDecoder.decode(new byte[]{}, "") + retryCount);
        // The increment comes before sending, so the first request runs with retryCount 1 and
        // notify* can tell a first attempt from a retry.
        retryCount++;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ByteStringDecoder.decode(new byte[]{}, ""), getSavedDeviceId());
        jsonObject.put(ByteStringDecoder.decode(new byte[]{}, ""), AppUtils.getPackageName());
        jsonObject.put(ByteStringDecoder.decode(new byte[]{}, ""), AppUtils.getVersionName());
        AppManager.log(ByteStringDecoder.decode(new byte[]{}, "") + jsonObject.toJSONString());
        try {
            String body = Rc4Cipher.encryptToBase64(jsonObject.toJSONString(), Rc4Cipher.defaultKey,
                    ByteStringDecoder.decode(new byte[]{}, ""));
            // Connect, read and write timeouts are each 2000 ms. Failures arrive at
            // httpCallback.onError.
            HttpRequests.postString().url(appInfo.configUrl).content(body)
                    .mediaType(MediaType.parse(ByteStringDecoder.decode(new byte[]{}, ""))).build().connectTimeout(2000L)
                    .readTimeout(2000L).writeTimeout(2000L).execute(httpCallback);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        }
    }

    public static String getSavedDeviceId() {
        return AppUtils.getPrefString(AdConstants.KEY_DEVICE_ID);
    }

    public static String getSavedDeviceIdSource() {
        return AppUtils.getPrefString(AdConstants.KEY_DEVICE_ID_SOURCE);
    }

    public static boolean isSavedDeviceIdSourceEmpty() {
        return emptyValue.equals(getSavedDeviceIdSource());
    }

    /**
     * Public entry point. retryCount is never reset, so if the first chain has failed six times
     * (retryCount 6), a new call sends one attempt with retryCount 7 and schedules no retry after
     * it.
     */
    public static void refreshConfig() {
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, ""));
        ensureDeviceIdThen(getInstance()::requestConfig);
    }

    /**
     * Starting from zero, a chain makes at most six attempts: attempts 1–5 may each schedule one
     * more attempt 5 seconds later, and a failure at 6 stops.
     */
    private void scheduleRetry() {
        if (retryCount <= 5) {
            TaskExecutor.executeDelayedSeconds(() -> requestConfig(), 5);
        }
    }

    // Fetches and stores a device id first if none is saved; falls back to the OAID library's GUID on failure.
    private static void ensureDeviceIdThen(Runnable runnable) {
        String deviceId = AppUtils.getPrefString(AdConstants.KEY_DEVICE_ID);
        LogUtils.v(ByteStringDecoder.decode(new byte[]{}, "") + deviceId);
        // The fetcher runs only while no id is stored. Once an id is saved, later refreshes call
        // runnable directly, and runnable then runs on the fetcher's callback thread.
        if (TextUtils.isEmpty(deviceId)) {
            new IdFetcher().fetch(App.getInstance(), new IdFetcher.IdCallback() {
                @Override
                public void onSuccess(String id) {
                    LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + id);
                    AppUtils.putPrefString(AdConstants.KEY_DEVICE_ID, id);
                    AppUtils.putPrefString(AdConstants.KEY_DEVICE_ID_SOURCE,
                            ByteStringDecoder.decode(new byte[]{}, ""));
                    runnable.run();
                }

                @Override
                public void onFailure(String reason) {
                    LogUtils.w(ByteStringDecoder.decode(new byte[]{}, "") + reason);
                    // The fallback id is the library GUID with one substring removed. It is stored
                    // under its own source marker so the two origins can be told apart.
                    String guid = DeviceIdentifier.getGUID(App.getInstance())
                            .replace(ByteStringDecoder.decode(new byte[]{}, ""), "");
                    AppUtils.putPrefString(AdConstants.KEY_DEVICE_ID, guid);
                    AppUtils.putPrefString(AdConstants.KEY_DEVICE_ID_SOURCE,
                            ByteStringDecoder.decode(new byte[]{}, ""));
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }

    /**
     * The JVM runs the constructor once, the first time INSTANCE is read through getInstance.
     */
    private static class SingletonHolder {
        private static final AdConfigManager INSTANCE = new AdConfigManager();
    }
}
