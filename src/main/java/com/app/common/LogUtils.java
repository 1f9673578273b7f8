/*
 * Static logging shortcuts that send every message under one fixed tag, plus long-named aliases
 * that forward to the one-letter methods.
 */
package com.app.common;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "GameShell";

    private LogUtils() {
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of throwing.
     */
    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    public static void v(Object msg) {
        Log.v(TAG, text(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, text(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, text(msg));
    }

    public static void e(Object msg) {
        // A Throwable is logged with an empty message and its full stack trace rather than only
        // its toString text.
        if (msg instanceof Throwable) {
            Log.e(TAG, "", (Throwable) msg);
        } else {
            Log.e(TAG, text(msg));
        }
    }

    public static void log(Object msg) {
        v(msg);
    }

    public static void debug(Object msg) {
        d(msg);
    }

    public static void info(Object msg) {
        i(msg);
    }

    public static void warn(Object msg) {
        w(msg);
    }

    public static void warn(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void error(Object msg) {
        e(msg);
    }
}
