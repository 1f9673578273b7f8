/*
 * Drives the union SDK account login from remote config and the user's agreement. update() sets
 * loginEnabled from the snapshot's c14 value, marks config as loaded and calls onPrivacyAgreed.
 * With config loaded, login enabled and an activity present, onPrivacyAgreed tells the SDK, passes
 * the channel to AdActivator as a token, and starts login. Login is skipped on platform A and
 * guarded against repeats. Logout or cancel re-enables it and retries after five seconds. exitGame
 * shows the SDK exit flow only after a login.
 */
package com.jaltalor.vivo;

import android.app.Activity;

import com.ByteStringDecoder;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.analysis.AdActivator;
import com.app.common.AppUtils;
import com.app.common.LogUtils;
import com.jaltalor.config.ConfigSnapshot;
import com.jaltalor.game.App;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.DeviceInfo;
import com.jaltalor.lifecycle.TaskExecutor;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public final class VivoUnionHelper {

    /**
     * Blocks onPrivacyAgreed until update() has run at least once.
     */
    private static volatile boolean configLoaded = false;
    /**
     * Cleared by c14 == 2 or by a successful login; set again on logout or cancel.
     */
    private static volatile boolean loginEnabled = true;
    /**
     * Stays true from the login call until the account callback reports success, logout or cancel,
     * blocking overlapping logins.
     */
    private static volatile boolean loginInProgress = false;
    private static volatile boolean loggedIn = false;

    /**
     * Retry path used by the account callback after logout or cancel.
     */
    static void scheduleLogin() {
        scheduleLoginCheck();
    }

    public static void update(ConfigSnapshot snapshot) {
        // c14 selects when the Vivo login is enabled
        if (snapshot.data.c14 == 2) {
            loginEnabled = false;
        } else if (snapshot.data.c14 == 1) {
            // E.g. a counter of 2 enables login, while 1 or 0 disables it; c14 values other than 0
            // to 2 leave loginEnabled unchanged.
            loginEnabled = AppUtils.getCounter(AdConstants.key32) > 1;
        } else if (snapshot.data.c14 == 0) {
            loginEnabled = true;
        }
        // Set whatever c14 holds, so a later onPrivacyAgreed call can proceed.
        configLoaded = true;
        onPrivacyAgreed();
    }

    public static void onPrivacyAgreed() {
        if (!configLoaded || !loginEnabled) return;
        if (AppManager.getCurrentActivity() == null) return;

        LogUtils.i(ByteStringDecoder.decode(new byte[0], ""));
        VivoUnionSDK.onPrivacyAgreed(App.getInstance());

        // The channel arrives asynchronously; a null channel becomes an empty token.
        VivoUnionSDK.getChannelInfo(channel -> reportChannel(channel));

        login();
    }

    private static void reportChannel(String channel) {
        LogUtils.v(ByteStringDecoder.decode(new byte[0], "") + channel);

        String token = channel == null ? "" : channel;
        AdActivator.setToken(token);
    }

    private static void scheduleLoginCheck() {
        LogUtils.d(ByteStringDecoder.decode(new byte[0], ""));
        // The delayed check tests only loginEnabled, not configLoaded; login() still stops
        // repeats.
        TaskExecutor.executeDelayedSeconds(VivoUnionHelper::loginIfEnabled, 5);
    }

    private static void loginIfEnabled() {
        if (loginEnabled) {
            login();
        }
    }

    private static void login() {
        if (loggedIn || loginInProgress) return;
        if (DeviceInfo.isPlatformA) return;
        loginInProgress = true;
        LogUtils.i(ByteStringDecoder.decode(new byte[0], ""));

        // The callback is registered right before each login request so it catches the result.
        VivoUnionSDK.registerAccountCallback(AppManager.getCurrentActivity(), new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String openId, String userName, String sid) {
                // After success, automatic logins stop until a logout re-enables them.
                loginEnabled = false;
                loginInProgress = false;
                loggedIn = true;
                LogUtils.v(ByteStringDecoder.decode(new byte[0], "") + openId
                        + ByteStringDecoder.decode(new byte[0], "") + userName);
            }

            @Override
            public void onVivoAccountLogout(int retCode) {
                loginEnabled = true;
                loginInProgress = false;
                loggedIn = false;
                scheduleLogin();
                LogUtils.v(ByteStringDecoder.decode(new byte[0], "") + retCode);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                loginEnabled = true;
                loginInProgress = false;
                scheduleLogin();
                LogUtils.v(ByteStringDecoder.decode(new byte[0], ""));
            }
        });

        VivoUnionSDK.login(AppManager.getCurrentActivity());
    }

    public static void exitGame(Activity activity) {
        // Without a prior login this returns silently, leaving exit handling to the caller.
        if (DeviceInfo.isPlatformA || !loggedIn) return;
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                // Confirming ends the app by killing its own process.
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onExitCancel() {
            }
        });
    }
}
