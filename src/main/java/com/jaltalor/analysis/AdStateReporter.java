package com.jaltalor.analysis;

import com.ByteStringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.net.http.client.HttpRequests;
import com.net.http.client.callback.StringResponseCallback;
import com.app.common.AppUtils;
import com.app.common.LogUtils;
import com.app.common.Rc4Cipher;
import com.jaltalor.config.AdConfigManager;
import com.jaltalor.config.ConfigSnapshot;
import com.jaltalor.lifecycle.TaskExecutor;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Ad State Reporter.
 */
public final class AdStateReporter {


    /** Is reporter enabled */
    private static boolean enabled;

    /** state report url */
    private static String  stateReportUrl = "";


    /**
     * update config.
     *
     * @param snapshot the config snapshot
     */
    public static void updateConfig(final ConfigSnapshot snapshot) {
        enabled = snapshot.data.c01 == 1;
        stateReportUrl = AdConfigManager.getAppInfo().adStateReportUrl;
    }


    /**
     * report the state.
     *
     * @param state the state
     * @param event the analytics event
     */
    public static void reportState(final String state, final AnalyticsEvent event) {
        if (!enabled) {
            return;
        }
        TaskExecutor.execute(() -> sendReport(state, event));
    }


    /**
     * send report of state.
     *
     * @param state the state
     * @param event the analytics event
     */
    private static void sendReport(final String state, final AnalyticsEvent event) {
        postStateReport(state, event, "");
    }


    /**
     * report state.
     *
     * @param state the state
     * @param event the analytics event
     * @param oid2 the oid2
     */
    public static void reportState(final String state, final AnalyticsEvent event, final String oid2) {
        if (!enabled) {
            return;
        }
        TaskExecutor.execute(() -> forwardReport(state, event, oid2));
    }


    /**
     * forward report of state.
     *
     * @param state the state
     * @param event the analytics event
     * @param oid2 the oid2
     */
    private static void forwardReport(final String state, final AnalyticsEvent event, final String oid2) {
        postStateReport(state, event, oid2);
    }


    /**
     * send state report params with the post request.
     *
     * @param state  the state
     * @param event  the analytics event
     * @param oid2 the oid2
     */
    private static void postStateReport(final String state, final AnalyticsEvent event, final String oid2) {
        final JSONObject json = new JSONObject();
        json.put(ByteStringDecoder.decode(new byte[]{}, ""), AdConfigManager.getAppId());
        json.put(ByteStringDecoder.decode(new byte[]{}, ""), AppUtils.getDeviceId());
        json.put(ByteStringDecoder.decode(new byte[]{}, ""), state);
        json.put(ByteStringDecoder.decode(new byte[]{}, ""), event.code);
        json.put(ByteStringDecoder.decode(new byte[]{}, ""), oid2);
        json.put(ByteStringDecoder.decode(new byte[]{}, ""), AppUtils.getDeviceInfo());
        LogUtils.v(ByteStringDecoder.decode(new byte[]{}, "") + json.toJSONString());
        try {
            final String encData = Rc4Cipher.encrypt(
                    json.toJSONString(), Rc4Cipher.defaultKey, ByteStringDecoder.decode(new byte[]{}, ""));
            HttpRequests.postString()
                    .url(stateReportUrl)
                    .content(encData)
                    .mediaType(MediaType.parse(ByteStringDecoder.decode(new byte[]{}, "")))
                    .build()
                    .execute(new StringResponseCallback() {

                        @Override
                        public void onError(final Call call, final Response response,
                                            final Exception e, final int id) {
                            LogUtils.e(ByteStringDecoder.decode(new byte[]{}, "") + e);
                        }


                        @Override
                        public void onResponse(final String response, final int id) {
                            LogUtils.v(ByteStringDecoder.decode(new byte[]{}, "") + response);
                        }
                    });
        } catch (final Exception e) {
            LogUtils.e(ByteStringDecoder.decode(new byte[]{}, "") + e);
        }
    }
}
