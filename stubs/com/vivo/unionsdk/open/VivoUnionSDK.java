// Stand-in for the vivo union SDK (vivo account sign-in): a plain placeholder, not the real SDK.
// login shows a local "Log in / Cancel" dialog and answers with a random open id kept for the process;
// nothing is signed in anywhere. getChannelInfo answers the app's installer package name ("" when none).
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class VivoUnionSDK {

    private static final String OPEN_ID = UUID.randomUUID().toString();
    private static final String USER_NAME = "vivo user";

    private static volatile Context appContext;
    private static volatile VivoAccountCallback accountCallback;

    private VivoUnionSDK() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void onPrivacyAgreed(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        Context context = appContext;
        post(() -> callback.onReadResult(installer(context)));
    }

    @SuppressWarnings("deprecation")
    private static String installer(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return name == null ? "" : name;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /** Shows the sign-in dialog; with no usable activity the sign-in is reported as cancelled. */
    public static void login(Activity activity) {
        post(() -> {
            VivoAccountCallback callback = accountCallback;
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                if (callback != null) {
                    callback.onVivoAccountLoginCancel();
                }
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("vivo account")
                    .setMessage("Log in with your vivo account?")
                    .setCancelable(false)
                    .setPositiveButton("Log in", (dialog, which) -> {
                        VivoAccountCallback cb = accountCallback;
                        if (cb != null) {
                            // Each sign-in gets a fresh random sid that no server has issued. The
                            // real SDK's session token is one a game server can verify.
                            cb.onVivoAccountLogin(OPEN_ID, USER_NAME, UUID.randomUUID().toString());
                        }
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> {
                        VivoAccountCallback cb = accountCallback;
                        if (cb != null) {
                            cb.onVivoAccountLoginCancel();
                        }
                    })
                    .show();
        });
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        post(() -> {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                callback.onExitCancel();
                return;
            }
            new AlertDialog.Builder(activity)
                    .setMessage("Exit the game?")
                    .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                    .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                    .setOnCancelListener(dialog -> callback.onExitCancel())
                    .show();
        });
    }
}
