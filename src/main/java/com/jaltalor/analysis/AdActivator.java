/*
 * Runs a one-time activation handshake in two network steps and remembers success in preferences.
 * updateConfig stores the secret and the attempt threshold, and setToken stores a token; both
 * should be called before scheduleActivation. Each scheduled attempt runs on TaskExecutor and
 * counts toward the threshold. Once the threshold is reached, requestActivation posts an
 * RC4-encrypted device payload and decrypts the reply to get an access token and advertiser id.
 * reportActivation then sends those to a formatted URL, and a reply code of 0 sets the activated
 * flag that stops later attempts.
 */
package com.jaltalor.analysis;

import android.text.TextUtils;

import com.ByteStringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.net.http.client.HttpRequests;
import com.net.http.client.callback.StringResponseCallback;
import com.jaltalor.ad.AdConstants;
import com.app.common.AppUtils;
import com.app.common.LogUtils;
import com.app.common.Rc4Cipher;
import com.jaltalor.config.AdConfigManager;
import com.jaltalor.config.ConfigSnapshot;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Activation Manager.
 */
public final class AdActivator {

    /** Number of attempts required before activation is requested */
    private static volatile int            maxAttempts;

    /** Is activation enabled */
    private static volatile boolean        enabled;

    /**
     * Taken from the config snapshot; tryActivate does nothing while it is empty, and
     * reportActivation puts it in the report body.
     */
    private static volatile String         appSecret;

    /**
     * Needed by reportActivation, which aborts when it is empty, so it must be set before the
     * first step's response arrives.
     */
    private static volatile String         token;

    /** Count each time activation is attempted */
    private static final AtomicInteger attemptCounter = new AtomicInteger();


    /**
     * update config.
     *
     * @param snapshot the config snapshot
     */
    public static void updateConfig(final ConfigSnapshot snapshot) {
        // The fields are written one by one without a lock, so a concurrent tryActivate may
        // briefly see a mix of old and new values.
        appSecret = snapshot.data.ds;
        maxAttempts = snapshot.data.c00;
        // For example, c00 = 3 enables activation and 0 or less disables it; the attempt counter
        // is not reset here.
        enabled = maxAttempts > 0;
    }


    /**
     * setToken.
     *
     * @param tk the token
     */
    public static void setToken(final String tk) {
        // No check is made here; an empty or null token only shows up later, when reportActivation
        // logs and returns.
        token = tk;
    }


    /**
     * schedule activation.
     */
    public static void scheduleActivation() {
        // Checked before queuing, so a disabled activator creates no background task.
        if (!enabled) {
            return;
        }
        // The counter increment and network setup happen on the executor, not on the caller's
        // thread.
        TaskExecutor.execute(AdActivator::tryActivate);
    }


    /**
     * try activate.
     */
    private static void tryActivate() {
        // Returns before the counter is incremented, so calls made without a secret do not count
        // toward the threshold.
        if (TextUtils.isEmpty(appSecret)) {
            return;
        }
        if (AppUtils.getPrefBoolean(AdConstants.KEY_ACTIVATED)) {
            // Clearing enabled makes later scheduleActivation calls return at once until
            // updateConfig sets it again.
            enabled = false;
            AppManager.log(ByteStringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Activation is only requested once the attempt count reaches the threshold
        if (attemptCounter.incrementAndGet() < maxAttempts) {
            // With maxAttempts = 3, calls 1 and 2 log and return, and call 3 sends the request;
            // call 4 and every later call also send it until the activated flag is stored.
            AppManager.log(String.format(
                    Locale.getDefault(),
                    ByteStringDecoder.decode(new byte[]{}, ""),
                    attemptCounter.get(), maxAttempts
            ));
            return;
        }
        requestActivation();
    }


    /**
     * request activation.
     */
    private static void requestActivation() {
        // The request body carries the app id, device id and device info under decoded keys.
        final JSONObject data = new JSONObject();
        data.put(ByteStringDecoder.decode(new byte[]{}, ""), AdConfigManager.getAppId());
        data.put(ByteStringDecoder.decode(new byte[]{}, ""), AppUtils.getDeviceId());
        data.put(ByteStringDecoder.decode(new byte[]{}, ""), AppUtils.getDeviceInfo());
        AppManager.log(ByteStringDecoder.decode(new byte[]{}, "") + data.toJSONString());
        try {
            // Encrypted with the default RC4 key; the same key decrypts the reply at 134.
            final String encrypted = Rc4Cipher.encrypt(data.toJSONString(), Rc4Cipher.defaultKey, ByteStringDecoder.decode(new byte[]{}, ""));
            LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + encrypted);
            // The request is asynchronous, so this method returns before either callback runs.
            HttpRequests.postString()
                    .url(AdConfigManager.getAppInfo().adActiveUrl)
                    .content(encrypted)
                    .mediaType(MediaType.parse(ByteStringDecoder.decode(new byte[]{}, "")))
                    .build()
                    .execute(new StringResponseCallback() {

                        @Override
                        public void onError(final Call call, final Response response,
                                            final Exception e, final int id) {
                            // Only logs and does not retry; the next attempt past the threshold
                            // sends the request again.
                            LogUtils.e(response);
                        }


                        @Override
                        public void onResponse(final String response, final int id) {
                            try {
                                final String rawData = Rc4Cipher.decrypt(
                                        response, Rc4Cipher.defaultKey, ByteStringDecoder.decode(new byte[]{}, ""));
                                LogUtils.i(ByteStringDecoder.decode(new byte[]{}, "") + rawData);
                                final AuthResponse result = AppUtils.fromJson(rawData, AuthResponse.class);
                                // A null parse result or a decrypt failure throws here and is
                                // caught and logged at 139, so no report is sent.
                                reportActivation(result.accessToken, result.advertiserId);
                            } catch (final Exception e) {
                                LogUtils.e(e.toString());
                            }
                        }
                    });
        } catch (final UnsupportedEncodingException e) {
            LogUtils.e(e.toString());
        }
    }


    /**
     * report activation.
     *
     * @param accessToken   the access token
     * @param advertiserId  the advertiser id
     */
    private static void reportActivation(final String accessToken, final String advertiserId) {
        // Both values from the first step are needed, because they go into the report URL.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(advertiserId)) {
            LogUtils.e(ByteStringDecoder.decode(new byte[]{}, "") + accessToken + ByteStringDecoder.decode(new byte[]{}, "")  + advertiserId);
            return;
        }
        if (TextUtils.isEmpty(token)) {
            LogUtils.e(ByteStringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // The body holds the secret, the device id and an array with a single event.
        final JSONObject data = new JSONObject();
        data.put(ByteStringDecoder.decode(new byte[]{}, ""), ByteStringDecoder.decode(new byte[]{}, ""));
        data.put(ByteStringDecoder.decode(new byte[]{}, ""), appSecret);
        data.put(ByteStringDecoder.decode(new byte[]{}, ""), AppUtils.getDeviceId());

        final com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();

        final JSONObject event = new JSONObject();
        event.put(ByteStringDecoder.decode(new byte[]{}, ""), AdConfigManager.getChannelId());
        event.put(ByteStringDecoder.decode(new byte[]{}, ""), AdConfigManager.getAppId());
        event.put(ByteStringDecoder.decode(new byte[]{}, ""), token);
        event.put(ByteStringDecoder.decode(new byte[]{}, ""), ByteStringDecoder.decode(new byte[]{}, ""));
        // The event time is taken separately from ts at 183, so the two can differ by a few
        // milliseconds.
        event.put(ByteStringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
        array.add(event);
        data.put(ByteStringDecoder.decode(new byte[]{}, ""), array);
        LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + data.toJSONString());
        final String callback = ByteStringDecoder.decode(new byte[]{}, "");
        // replaceAll treats its first argument as a regular expression.
        final String uuid = UUID.randomUUID().toString().replaceAll(ByteStringDecoder.decode(new byte[]{}, ""), "");
        final long ts = System.currentTimeMillis();
        // The format arguments are callback, accessToken, ts, uuid and advertiserId, in that
        // order.
        final String url = String.format(Locale.getDefault(),
                         ByteStringDecoder.decode(new byte[]{}, ""), callback, accessToken, ts, uuid, advertiserId);
        try {
            final String param = data.toJSONString();
            LogUtils.d(ByteStringDecoder.decode(new byte[]{}, "") + param);
            HttpRequests.postString()
                    .url(url)
                    .content(param)
                    .addHeader(ByteStringDecoder.decode(new byte[]{}, ""), ByteStringDecoder.decode(new byte[]{}, ""))
                    .build()
                    .execute(new StringResponseCallback() {

                        @Override
                        public void onError(final Call call, final Response response,
                                            final Exception e, final int id) {
                            LogUtils.e(e);
                        }


                        @Override
                        public void onResponse(final String response, final int id) {
                            LogUtils.i(ByteStringDecoder.decode(new byte[]{}, "") + response);
                            // Unlike the first step, this reply is parsed as plain JSON without
                            // decryption.
                            final AuthResponse authResponse = AppUtils.fromJson(response, AuthResponse.class);
                            // Only code 0 stores the activated flag that tryActivate checks at 87;
                            // any other code logs the message and leaves activation to be tried
                            // again.
                            if (authResponse.code == 0) {
                                AppManager.log(ByteStringDecoder.decode(new byte[]{}, ""));
                                AppUtils.putPrefBoolean(AdConstants.KEY_ACTIVATED, true);
                            } else {
                                LogUtils.e(authResponse.message);
                            }
                        }
                    });
        } catch (final Exception e) {
            LogUtils.e(e.toString());
        }
    }
}
