/*
 * Tests the reporting classes (state reports, the log service, activation, the activation report
 * and the Umeng start). Each test tells whether a request was made by counting logged
 * UnsupportedEncodingException. Switches go in through the c00 to c02 fields of a ConfigSnapshot,
 * tokens and device ids through AppUtils prefs. Fixed sleeps and Wait.until give the background
 * work time to log.
 */
package com.jaltalor.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.ByteStringDecoder;
import com.alibaba.fastjson.JSONObject;
import com.app.common.AppUtils;
import com.jaltalor.Wait;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.ad.AdType;
import com.jaltalor.config.AdConfigManager;
import com.jaltalor.config.ConfigSnapshot;
import com.jaltalor.game.App;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** Reports stop where the hidden charset meets the encryption, and log it there. */
    private static long encodingErrors() {
        // Counts every matching log line so far in this test, so each further request raises it by
        // one.
        return ShadowLog.getLogs().stream()
                .filter(log -> log.msg.contains("UnsupportedEncodingException")).count();
    }

    private static void settle() throws InterruptedException {
        // A fixed wait, so that a report which should not run would have had time to log before
        // the test asserts none did.
        Thread.sleep(300);
    }

    private static ConfigSnapshot config(int c00, int c01, int c02) {
        ConfigSnapshot config = new ConfigSnapshot();
        config.data.c00 = c00;
        config.data.c01 = c01;
        config.data.c02 = c02;
        config.data.ds = "secret";
        return config;
    }

    private static void saveToken(long expirationSeconds) {
        TokenResponse token = new TokenResponse();
        token.code = 200;
        token.token.accessKeyId = "key";
        // The expiration is in seconds since the epoch, which is why the callers compare it with
        // currentTimeMillis / 1000.
        token.token.expiration = expirationSeconds;
        // The token is saved as fastjson JSON, in the same form AppUtils stores the token cache.
        AppUtils.saveTokenCache(JSONObject.toJSONString(token));
    }

    @Test
    public void stateReportsFollowTheirSwitch() throws InterruptedException {
        // With c01 at 0 the state report is off: no request is logged.
        AdStateReporter.updateConfig(config(0, 0, 0));
        AdStateReporter.reportState("ad-1", AnalyticsEvent.SHOW);
        settle();
        assertEquals(0, encodingErrors());

        // Turning c01 on makes the report send one request, seen as one encoding error.
        AdStateReporter.updateConfig(config(0, 1, 0));
        AdStateReporter.reportState("ad-1", AnalyticsEvent.CLICK, "detail");
        Wait.until("the state report", 3000, () -> encodingErrors() == 1);
    }

    @Test
    public void logServiceAddsOneLogPerEventAndRefreshesAnExpiredToken() throws InterruptedException {
        AppUtils.putPrefString(AdConstants.KEY_DEVICE_ID, "device-1");
        // The token stays valid for an hour, so init makes no token request and only the log is
        // produced.
        saveToken(System.currentTimeMillis() / 1000 + 3600);
        SlsUploader.init(config(0, 0, 1));
        SlsUploader.report(AdType.SPLASH, SlsEvent.EXPOSURE);
        // Exactly one LogProducer entry is expected, and its message must hold the device id,
        // package name, ad type and event name.
        Wait.until("the log", 3000, () -> ShadowLog.getLogsForTag("LogProducer").size() == 1);
        String log = ShadowLog.getLogsForTag("LogProducer").get(0).msg;
        for (String part : new String[]{"device-1", AppUtils.getPackageName(), AdType.SPLASH.typeName,
                SlsEvent.EXPOSURE.eventName}) {
            assertTrue(log + " lacks " + part, log.contains(part));
        }
        assertEquals(0, encodingErrors());

        // This token expired a minute ago, so init asks for a new one; that request is the one
        // encoding error.
        saveToken(System.currentTimeMillis() / 1000 - 60);
        SlsUploader.init(config(0, 0, 1));
        Wait.until("the token request", 3000, () -> encodingErrors() == 1);
    }

    @Test
    public void activationIsAskedOnTheNthShownAdUntilActivated() throws InterruptedException {
        // With c00 at 2, activation is asked on the second scheduleActivation call, not the first.
        AdActivator.updateConfig(config(2, 0, 0));
        AdActivator.scheduleActivation();
        settle();
        assertEquals(0, encodingErrors());
        AdActivator.scheduleActivation();
        Wait.until("the activation request", 3000, () -> encodingErrors() == 1);

        // Once KEY_ACTIVATED is true, two more calls make no request and the count stays at one.
        AppUtils.putPrefBoolean(AdConstants.KEY_ACTIVATED, true);
        AdActivator.scheduleActivation();
        AdActivator.scheduleActivation();
        settle();
        assertEquals(1, encodingErrors());
    }

    @Test
    public void activationReportRunsAMinuteAfterTheConfig() {
        // Writes 1 under the Settings.Global key that ByteStringDecoder gives for these arguments;
        // ConfigTest writes the same value.
        Settings.Global.putInt(App.getApp().getContentResolver(), ByteStringDecoder.decode(new byte[]{}, ""), 1);
        AppUtils.putPrefString(AdConstants.KEY_DEVICE_ID_SOURCE, "oaid");
        long start = System.currentTimeMillis();
        // The report is due a minute later, so this test waits over sixty seconds of real time.
        ActivationReporter.schedule();
        Wait.until("the activation report", 65000, () -> encodingErrors() == 1);
        assertTrue(System.currentTimeMillis() - start >= 60000);
    }

    @Test
    public void consentStartsUmengWithTheAppKey() {
        AdConfigManager.getAppInfo().umengKey = "umeng-key";
        // init reads the umengKey from the app info; UMConfigure's static key and init status show
        // the start ran.
        App.getApp().init();
        assertEquals("umeng-key", UMConfigure.sAppkey);
        assertTrue(UMConfigure.getInitStatus());
    }
}
