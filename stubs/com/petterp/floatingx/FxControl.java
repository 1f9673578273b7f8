// Stand-in for the FloatingX library's control of one floating view. A plain placeholder, not the real library.
// With APP scope the view floats in the content FrameLayout of whichever activity is resumed, placed at the
// gravity and offset, kept inside the container, snapped to the nearer left/right edge when edge adsorption is on.
// Activities are learned from lifecycle callbacks registered at install; one resumed in the very call that
// installs is caught by its post-resume callback.
package com.petterp.floatingx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxScopeType;
import com.petterp.floatingx.assist.helper.FxAppHelper;

import java.lang.ref.WeakReference;

public final class FxControl {

    private static final String TAG = "FloatingX";

    private final FxAppHelper helper;
    private final Application app;
    private final View view;
    private final Application.ActivityLifecycleCallbacks callbacks;
    private final View.OnLayoutChangeListener relayout = (v, l, t, r, b, ol, ot, or, ob) -> place();
    private WeakReference<Activity> resumed = new WeakReference<>(null);
    private FrameLayout host;
    private boolean showing;
    private boolean cancelled;

    FxControl(FxAppHelper helper) {
        this.helper = helper;
        if (helper == null) {
            app = null;
            view = null;
            callbacks = null;
            cancelled = true;
            return;
        }
        app = (Application) helper.context.getApplicationContext();
        view = LayoutInflater.from(app).inflate(helper.layoutId, new FrameLayout(app), false);
        view.addOnLayoutChangeListener(relayout);
        callbacks = new Callbacks();
        if (helper.scope == FxScopeType.APP) {
            app.registerActivityLifecycleCallbacks(callbacks);
        }
        log("installed");
    }

    /** Show: float the view over the resumed activity (now if one is known, else when one resumes). */
    public void show() {
        if (cancelled) {
            return;
        }
        showing = true;
        view.setVisibility(View.VISIBLE);
        Activity activity = resumed.get();
        if (activity != null) {
            attach(activity);
        }
    }

    /** The floating view (the inflated layout); null once cancelled or when nothing is installed. */
    public View getView() {
        return cancelled ? null : view;
    }

    /** Cancel: take the view off screen, stop following activities, forget the tag. */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        showing = false;
        detach();
        app.unregisterActivityLifecycleCallbacks(callbacks);
        FloatingX.controls.remove(helper.tag, this);
        log("cancelled");
    }

    private void attach(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof FrameLayout) || content == host) {
            return;
        }
        detach();
        ViewGroup.LayoutParams inflated = view.getLayoutParams();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                inflated != null ? inflated.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                inflated != null ? inflated.height : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT);
        host = (FrameLayout) content;
        host.addView(view, lp);
        host.addOnLayoutChangeListener(relayout);
        log("attached to " + activity.getClass().getSimpleName());
    }

    private void detach() {
        if (host != null) {
            host.removeOnLayoutChangeListener(relayout);
            host = null;
        }
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Puts the view at the gravity and offset inside its container. */
    private void place() {
        FrameLayout parent = host;
        if (parent == null || view.getParent() != parent) {
            return;
        }
        int cw = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int ch = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        int vw = view.getWidth();
        int vh = view.getHeight();
        if (cw <= 0 || ch <= 0) {
            return;
        }
        int g = helper.gravity.gravity;
        int left = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? cw - vw - helper.x : helper.x;
        int top = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? ch - vh - helper.y : helper.y;
        left = Math.max(0, Math.min(left, cw - vw));
        top = Math.max(0, Math.min(top, ch - vh));
        if (helper.edgeAdsorb && helper.adsorbDirection == FxAdsorbDirection.LEFT_OR_RIGHT) {
            left = left + vw / 2 < cw / 2 ? 0 : Math.max(0, cw - vw);
        }
        view.setX(parent.getPaddingLeft() + left);
        view.setY(parent.getPaddingTop() + top);
    }

    private void onResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
        if (showing) {
            attach(activity);
        }
    }

    private void log(String message) {
        if (helper.enableLog) {
            Log.d(TAG, "[" + helper.tag + "] " + message);
        }
    }

    private final class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            onResumed(activity);
        }

        @Override
        public void onActivityPostResumed(Activity activity) {
            onResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (resumed.get() == activity) {
                resumed = new WeakReference<>(null);
            }
            if (host != null && host == activity.findViewById(android.R.id.content)) {
                detach();
            }
        }
    }
}
