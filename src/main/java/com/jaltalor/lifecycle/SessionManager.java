/*
 * Watches the default network through a ConnectivityManager callback and lets callers wait for a
 * connection. start() registers the callback once. requestSession() answers at once when
 * connected; otherwise it queues the listener and arms a 10-second timeout on the main looper.
 * Whichever of onAvailable or the timeout first takes an entry out of pending answers it. stop()
 * unregisters and drops every queued listener unanswered. pending is guarded by the instance lock,
 * and listeners are always called outside it.
 */
package com.jaltalor.lifecycle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.app.common.LogUtils;

import java.util.ArrayList;
import java.util.List;

/** A session is "the network is up". */
public final class SessionManager {
    private static final long SESSION_TIMEOUT_MS = 10_000L;

    private final ConnectivityManager connectivityManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners waiting for the network. A listener added twice sits here twice and gets two
     * answers.
     */
    private final List<SessionListener> pending = new ArrayList<>();
    private ConnectivityManager.NetworkCallback networkCallback;

    public interface SessionListener {
        void onSessionReady();

        void onSessionFailed();
    }

    public SessionManager(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Starts watching the default network. */
    public synchronized void start() {
        // A second start() keeps the first callback.
        if (networkCallback != null) {
            return;
        }
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyReady();
            }
        };
        try {
            connectivityManager.registerDefaultNetworkCallback(callback);
            // Stored only after registration succeeds. A failed register leaves this null, and
            // then every requestSession made while offline fails at once.
            networkCallback = callback;
        } catch (RuntimeException e) {
            LogUtils.w("session: cannot watch the network " + e);
        }
    }

    public synchronized void stop() {
        if (networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (RuntimeException e) {
                LogUtils.w("session: " + e);
            }
            // Cleared even if unregister threw, so start() can register again.
            networkCallback = null;
        }
        // Queued listeners are dropped unanswered; their timeouts later find them gone and stay
        // silent.
        pending.clear();
    }

    public boolean hasSession() {
        // Reads the active network at call time, apart from the callback; null means no network.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Answers onSessionReady at once when the network is up, else when it comes up;
     * onSessionFailed when nothing watches the network or it stays down for 10 s.
     */
    public void requestSession(SessionListener listener) {
        // Fast path, taken without the lock.
        if (hasSession()) {
            listener.onSessionReady();
            return;
        }
        synchronized (this) {
            if (networkCallback == null) {
                listener.onSessionFailed();
                return;
            }
            pending.add(listener);
        }
        // remove returns false when notifyReady or stop already took the listener, so a late
        // timeout does nothing.
        mainHandler.postDelayed(() -> {
            boolean waiting;
            synchronized (this) {
                waiting = pending.remove(listener);
            }
            if (waiting) {
                listener.onSessionFailed();
            }
        }, SESSION_TIMEOUT_MS);
        // The network may have come up between the first check and the registration
        if (hasSession()) {
            notifyReady();
        }
    }

    private void notifyReady() {
        List<SessionListener> ready;
        synchronized (this) {
            // The copy is taken and pending cleared under the lock, and listener code then runs
            // without holding it.
            ready = new ArrayList<>(pending);
            pending.clear();
        }
        for (SessionListener listener : ready) {
            listener.onSessionReady();
        }
    }
}
