/*
 * Test helper that polls a condition until it holds, failing with the given description once the
 * deadline passes. Between polls it drains the Robolectric main looper and sleeps 20 ms, so both
 * background threads and main-thread posts can move on.
 */
package com.jaltalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work on the app's background threads, running the main looper meanwhile. */
public final class Wait {
    private Wait() {
    }

    public static void until(String what, long timeoutMillis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            // The deadline is checked before each idle. With a 3000 ms timeout, the condition is
            // polled about every 20 ms plus idle time until it holds or 3 s pass.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
