/*
 * Sends a one-time activation report. schedule waits sixty seconds on the task executor, then a
 * report is sent only if a stored preference flag is unset, a saved device ID source exists and a
 * device setting is on. The report carries the device ID, package name and a 0/1 setting flag as
 * RC4-encrypted Base64 JSON sent by POST. A reply with code 200 stores a preference flag, and
 * every failure is only logged.
 */
package com.jaltalor.analysis;

import com.ByteStringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.net.http.client.HttpRequests;
import com.net.http.client.callback.StringResponseCallback;
import com.app.common.AppUtils;
import com.app.common.BaseResponse;
import com.app.common.LogUtils;
import com.app.common.Rc4Cipher;
import com.jaltalor.config.AdConfigManager;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.DeviceInfo;
import com.jaltalor.lifecycle.TaskExecutor;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public final class ActivationReporter {

    private static final String prefKey = ByteStringDecoder.decode(
            new byte[]{},
            ""
    );

    public static void schedule() {
        TaskExecutor.executeDelayedSeconds(ActivationReporter::reportIfNeeded, 60);
    }

    private static void reportIfNeeded() {
        if (shouldReport()) {
            sendReport();
        }
    }

    /**
     * Each failing check ends the run with no request and no retry. Only a later schedule call
     * checks again.
     */
    private static boolean shouldReport() {
        if (AppUtils.getPrefBoolean(prefKey)) {
            return false;
        }
        if (AdConfigManager.isSavedDeviceIdSourceEmpty()) {
            return false;
        }
        return DeviceInfo.isSettingEnabled();
    }

    private static void sendReport() {
        JSONObject params = new JSONObject();
        String deviceId = AdConfigManager.getSavedDeviceId();
        params.put(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ), deviceId);
        String packageName = AppUtils.getPackageName();
        params.put(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ), packageName);
        params.put(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ), deviceFlag());
        AppManager.log(ByteStringDecoder.decode(
                new byte[]{},
                ""
        ) + params.toJSONString());
        try {
            // The reply is decrypted with the same default key in onResponse, so the request and
            // reply encryption must change together.
            String body = Rc4Cipher.encryptToBase64(params.toJSONString(), Rc4Cipher.defaultKey, ByteStringDecoder.decode(
                    new byte[]{},
                    ""
            ));
            HttpRequests.postString().url(ByteStringDecoder.decode(
                    new byte[]{},
                    ""
            )).content(body).mediaType(
                    MediaType.parse(ByteStringDecoder.decode(
                            new byte[]{},
                            ""
                    ))
            ).build().execute(new StringResponseCallback() {
                @Override
                public void onResponse(String response, int id) {
                    try {
                        String decrypted = Rc4Cipher.decryptFromBase64(response, Rc4Cipher.defaultKey, ByteStringDecoder.decode(
                                new byte[]{},
                                ""
                        ));
                        LogUtils.info(ByteStringDecoder.decode(
                                new byte[]{},
                                ""
                        ) + decrypted);
                        // A reply that fails to decrypt or parse, including a null result, lands
                        // in the catch below and leaves the flag unset, so a later scheduled run
                        // sends the report again.
                        BaseResponse result = AppUtils.fromJson(decrypted, BaseResponse.class);
                        if (result.code == 200) {
                            AppUtils.putPrefBoolean(ByteStringDecoder.decode(
                                    new byte[]{},
                                    ""
                            ), true);
                        }
                    } catch (Exception e) {
                        LogUtils.error(e.toString());
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e, int id) {
                    // Only the response is logged. The exception is dropped, and the flag stays
                    // unset.
                    LogUtils.error(response);
                }

            });
        } catch (Exception e) {
            // Catches failures while encrypting or building the request, in which case nothing is
            // sent.
            LogUtils.error(e.toString());
        }
    }

    /**
     * The setting is read again here, so the value reflects it at send time rather than at the
     * check in shouldReport.
     */
    private static int deviceFlag() {
        if (DeviceInfo.isSettingEnabled()) {
            return 1;
        }
        return 0;
    }
}
