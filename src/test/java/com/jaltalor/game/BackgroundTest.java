/*
 * Checks that AppManager tells its listeners about going to the background only after a long
 * absence. A stop followed at once by a restart fires nothing, while one that stays stopped for
 * over five seconds fires onBackground exactly once.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;

import com.jaltalor.lifecycle.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

/** In a JVM of its own: AppManager counts the started activities of the whole process. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void onlyALongAbsenceTellsListenersBackground() throws InterruptedException {
        AtomicInteger backgrounds = new AtomicInteger();
        AppManager.addListener(new AppManager.AppStateListener() {
            @Override
            public void onBackground() {
                backgrounds.incrementAndGet();
            }
        });
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        game.pause().stop();
        game.restart().resume();
        // An immediate return after the stop counts as no absence at all.
        assertEquals(0, backgrounds.get());

        game.pause().stop();
        // A real sleep of 5100 ms, just over five seconds, must be counted; the callback has fired
        // by the time resume returns.
        Thread.sleep(5100);
        game.restart().resume();
        assertEquals(1, backgrounds.get());
    }
}
