/*
 * Uploads ad events to an Aliyun Log Service producer that is authorised by a temporary STS token.
 * init enables this path only when the config snapshot asks for it, restores a cached token,
 * builds the client and checks the token. Each report then runs on the task executor, refreshes
 * the token if it has expired and queues one log entry. Expired tokens are fetched asynchronously,
 * decrypted, cached and applied to the live producer config, and the server time in the reply
 * corrects the local clock when judging expiry. Shared static flags keep fetches from overlapping
 * and record whether the current config holds the current token.
 */
package com.jaltalor.analysis;

import android.text.TextUtils;

import com.ByteStringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.net.http.client.HttpRequests;
import com.net.http.client.callback.StringResponseCallback;
import com.jaltalor.ad.AdType;
import com.app.common.AppUtils;
import com.app.common.LogUtils;
import com.app.common.Rc4Cipher;
import com.jaltalor.config.AdConfigManager;
import com.jaltalor.config.AppSettings;
import com.jaltalor.config.ConfigSnapshot;
import com.jaltalor.game.App;
import com.jaltalor.lifecycle.TaskExecutor;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class SlsUploader {

    private static final String endpoint;
    private static final String project;
    private static final String logstore;

    /**
     * Built by ensureClient. addLog calls it directly, so ensureClient must have succeeded before
     * the first log is queued.
     */
    private static LogProducerClient client;
    /**
     * Weak reference to the config the client was built with. If it has been cleared, ensureClient
     * treats the client as stale and builds a new client and config together.
     */
    private static WeakReference<LogProducerConfig> configRef = new WeakReference<>(null);
    /**
     * Set while a token request is in flight, so repeated reports do not start overlapping
     * fetches.
     */
    private static volatile boolean fetching = false;
    /**
     * True once the current token has been pushed into the current config. It is cleared whenever
     * a new config is built or the token is found expired.
     */
    private static volatile boolean tokenApplied = false;

    private static volatile boolean enabled = false;

    /**
     * Starts as an empty response and is replaced either by the cached token or by a fetched reply
     * with code 200.
     */
    private static volatile TokenResponse tokenResponse = new TokenResponse();

    public static void init(ConfigSnapshot lastSnapshot) {
        // When disabled, nothing is initialised and report drops every event.
        enabled = lastSnapshot.data.c02 == 1;
        if (enabled) {
            loadCachedToken();
            ensureClient();
            ensureToken();
        }
    }

    public static void report(AdType adType, SlsEvent event) {
        if (enabled) {
            // Runs off the caller's thread, so the caller never waits on client building or token
            // checks.
            TaskExecutor.execute(() -> reportTask(adType, event));
        }
    }

    private static void reportTask(AdType adType, SlsEvent event) {
        refreshAndReport(adType, event);
    }

    private static void ensureToken() {
        // The fetch is asynchronous, so this call returns at once and parseTokenResponse applies
        // the new token later.
        if (isTokenExpired()) {
            tokenApplied = false;
            refreshToken();
        } else {
            applyToken();
        }
    }

    private static boolean isTokenExpired() {
        long now = serverNowMillis();
        // expiration is in seconds and the clock is in milliseconds. For example, an expiration of
        // 1,000 s becomes 1,000,000 ms, and the token counts as expired once the adjusted clock
        // passes that.
        long expiration = tokenResponse.token.expiration * 1000L;
        return now > expiration;
    }

    private static void refreshAndReport(AdType adType, SlsEvent event) {
        ensureToken();
        // The log is queued even while a refreshed token is still being fetched.
        addLog(adType, event);
    }

    private static void applyToken() {
        ensureClient();
        // Skips re-applying the same token. When the weakly held config has been cleared, the flag
        // stays false so a later call tries again.
        if (!tokenApplied) {
            LogUtils.info(ByteStringDecoder.decode(new byte[]{}, ""));
            LogProducerConfig config = configRef.get();
            if (config != null) {
                StsToken token = tokenResponse.token;
                config.resetSecurityToken(
                        token.accessKeyId,
                        token.accessKeySecret,
                        token.securityToken
                );
                tokenApplied = true;
            }
        }
    }

    private static void refreshToken() {
        TaskExecutor.execute(() -> fetchToken());
    }

    private static void ensureClient() {
        if (client == null || configRef.get() == null) {
            try {
                // createConfig already puts the current token into the new config, but the flag is
                // cleared so applyToken still pushes it explicitly afterwards.
                tokenApplied = false;
                final LogProducerConfig config = createConfig();
                LogProducerCallback callback = (resultCode, reqId, errorMessage, logBytes, compressedBytes) -> onLogCallback(resultCode, reqId, errorMessage, logBytes, compressedBytes);
                client = new LogProducerClient(config, callback);
                // The old reference is replaced only after the client is created. If createConfig
                // or the client constructor throws, the previous client and reference stay in
                // place.
                configRef.clear();
                configRef = new WeakReference<>(config);
            } catch (Exception e) {
                LogUtils.error(ByteStringDecoder.decode(
                        new byte[]{},
                        ""
                ) + e);
            }
        }
    }

    private static void onLogCallback(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
        LogUtils.info(ByteStringDecoder.decode(
                new byte[]{},
                "") + resultCode + ByteStringDecoder.decode(
                new byte[]{},
                "") + reqId + ByteStringDecoder.decode(
                new byte[]{},
                ""
        ) + errorMessage);
    }

    /**
     * Uses the token held at this moment, which may be the empty default or a cached one that has
     * since expired. ensureToken replaces it later.
     */
    private static LogProducerConfig createConfig() throws LogProducerException {
        LogProducerConfig config = new LogProducerConfig(App.getContext(), endpoint, project, logstore);
        config.setDropDelayLog(1);
        config.setDropUnauthorizedLog(0);
        StsToken token = tokenResponse.token;
        config.resetSecurityToken(
                token.accessKeyId,
                token.accessKeySecret,
                token.securityToken
        );
        return config;
    }

    static {
        // Endpoint, project and logstore are fixed for the process and passed to every config that
        // createConfig builds.
        endpoint = ByteStringDecoder.decode(
                new byte[]{},
                ""
        );
        project = ByteStringDecoder.decode(
                new byte[]{},
                ""
        );
        logstore = ByteStringDecoder.decode(
                new byte[]{},
                ""
        );
    }

    private static void addLog(AdType adType, SlsEvent event) {
        Log log = new Log();
        log.putContent(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ), AdConfigManager.getSavedDeviceId());
        log.putContent(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ), AppUtils.getPackageName());
        log.putContent(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ), adType.typeName);
        log.putContent(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ), event.eventName);
        log.putContent(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ), serverNowMillis());
        client.addLog(log);
    }

    private static long nowSeconds() {
        // Local clock in whole seconds, the same unit as the server time in the token reply.
        return System.currentTimeMillis() / 1000;
    }

    // Difference between the local and the server clock, in seconds
    private static volatile long serverTimeOffset = 0;

    private static long serverNowMillis() {
        // Example: local time 1,000 s with the server at 990 s gives an offset of 10, so this
        // returns 1,000,000 − 10,000 = 990,000 ms. Until a fetch succeeds the offset is 0, and the
        // local clock is used unchanged.
        return System.currentTimeMillis() - serverTimeOffset * 1000;
    }

    private static void fetchToken() {
        // A fetch already in flight makes this call do nothing. The flag is cleared on error or
        // once the reply has been parsed.
        if (fetching) {
            return;
        }
        fetching = true;
        JSONObject params = new JSONObject();
        String packageName = AppUtils.getPackageName();
        params.put(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ), packageName);

        LogUtils.info(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ) + params.toJSONString());
        try {
            String body = Rc4Cipher.encryptToBase64(params.toJSONString(), Rc4Cipher.defaultKey, ByteStringDecoder.decode(
                    new byte[]{},
                    ""
            ));
            AppSettings appInfo = AdConfigManager.getAppInfo();
            HttpRequests.postString().url(appInfo.slsTokenUrl).content(body).mediaType(
                    MediaType.parse(ByteStringDecoder.decode(
                            new byte[]{},
                            ""
                    ))
            ).build().execute(new StringResponseCallback() {

                @Override
                public void onResponse(String response, int id) {
                    // Parsing, caching and applying the token are moved onto the executor instead
                    // of running inside the HTTP callback.
                    TaskExecutor.execute(() -> handleResponse(response));
                }

                private void handleResponse(String response) {
                    parseTokenResponse(response);
                }

                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                    // Clearing the flag lets the next expired-token check start a new fetch.
                    fetching = false;
                    LogUtils.error(ByteStringDecoder.decode(
                            new byte[]{},
                            ""
                    ) + e);
                }

            });
        } catch (Exception e) {
            // Covers failures while encrypting the body or building the request, so a failed
            // attempt does not block later fetches.
            fetching = false;
            LogUtils.error(ByteStringDecoder.decode(
                    new byte[]{},
                    ""
            ) + e);
        }
    }

    private static void parseTokenResponse(String response) {
        try {
            String decrypted = Rc4Cipher.decryptFromBase64(response, Rc4Cipher.defaultKey, ByteStringDecoder.decode(
                    new byte[]{},
                    ""
            ));
            LogUtils.debug(ByteStringDecoder.decode(
                    new byte[]{},
                    ""));
            TokenResponse data = AppUtils.fromJson(decrypted, TokenResponse.class);
            // Any other code keeps the old token. The finally block still clears fetching, so the
            // next report retries.
            if (data.code == 200) {
                saveToken(data);
                tokenResponse = data;
                // Recomputed on each successful fetch and not restored from the cache. After a
                // restart, expiry is judged by the local clock until the next fetch succeeds.
                serverTimeOffset = nowSeconds() - data.serverTime;
                LogUtils.error(ByteStringDecoder.decode(
                        new byte[]{13, 81, 93, 83, 8, 87, 55, 85, 64, 71, 11, 92, 22, 85, 31, 23, 23, 97, 0, 66, 69, 82, 22, 102, 12, 93, 86, 112, 5, 66, 69, 13, 19},
                        "") + serverTimeOffset);
                // ensureToken cleared tokenApplied when it found the token expired, so this pushes
                // the new credentials into the live config.
                applyToken();
                fetching = false;
            }
        } catch (Exception e) {
            LogUtils.warn(ByteStringDecoder.decode(
                    new byte[]{},
                    ""
            ), e);
        } finally {
            // Runs on every path, including decrypt or parse failures, so a bad reply never blocks
            // later fetches.
            fetching = false;
        }
    }

    private static void loadCachedToken() {
        tokenApplied = false;
        String text = AppUtils.loadTokenCache();
        LogUtils.warn(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ));
        // An empty cache, or text that parses to null, keeps whatever token was already held.
        if (!TextUtils.isEmpty(text)) {
            TokenResponse localToken = AppUtils.fromJson(text, TokenResponse.class);
            if (localToken != null) {
                tokenResponse = localToken;
            }
        }
    }

    private static void saveToken(TokenResponse token) {
        // The whole response, including code and server time, is cached as JSON in the same shape
        // that loadCachedToken parses back.
        AppUtils.saveTokenCache(JSONObject.toJSONString(token));
    }
}
