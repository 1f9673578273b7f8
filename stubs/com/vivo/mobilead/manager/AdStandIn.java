// Stand-in for the vivo ads SDK's internals: shared plumbing of the placeholder ads (load checks, the
// placeholder view, adding it over an activity). Not part of the SDK's API and not the real SDK.
package com.vivo.mobilead.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public final class AdStandIn {

    public static final int ERROR_INIT = 1;
    public static final int ERROR_NOT_INITIALIZED = 2;
    public static final int ERROR_NO_POSITION_ID = 3;
    public static final int ERROR_NO_ACTIVITY = 4;
    public static final int ERROR_NOT_READY = 5;

    private AdStandIn() {
    }

    /** Why a load can't be served, or null when it can. */
    public static VivoAdError loadError(Activity activity, AdParams params) {
        if (!VivoAdManager.getInstance().initialized) {
            return new VivoAdError(ERROR_NOT_INITIALIZED, "SDK not initialised");
        }
        if (params == null || TextUtils.isEmpty(params.getPositionId())) {
            return new VivoAdError(ERROR_NO_POSITION_ID, "empty position id");
        }
        if (activity == null) {
            return new VivoAdError(ERROR_NO_ACTIVITY, "no activity");
        }
        return null;
    }

    public static VivoAdError notReady() {
        return new VivoAdError(ERROR_NOT_READY, "ad not ready");
    }

    /**
     * A solid-colour view with "AD" on it and a small button. A click on the view posts onClick,
     * the button posts onButton, and each attach to a window posts onAttached (all on the given handler).
     */
    public static FrameLayout placeholder(Context context, int color, String buttonText, Handler handler,
                                          Runnable onClick, Runnable onButton, Runnable onAttached) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(color);
        root.setClickable(true);
        root.setOnClickListener(v -> handler.post(onClick));

        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button button = new Button(context);
        button.setText(buttonText);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        int pad = dp(context, 4);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(v -> handler.post(onButton));
        root.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.post(onAttached);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }

    /** Adds the view over the activity's content; false when the activity can't take it. */
    public static boolean addOver(Activity activity, View view, FrameLayout.LayoutParams params) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        remove(view);
        activity.addContentView(view, params);
        return true;
    }

    /** Runs r now when on the main thread, else posts it there. */
    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
