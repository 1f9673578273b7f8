/*
 * Real-time tests of two repeating timers: the float icon that AdManager starts when c05 is set,
 * and a TimedAdRequest started twice. Both tests poll with Wait.until against
 * System.currentTimeMillis, so they take several real seconds. Each reads ads from its own place,
 * so leftovers from the other test are never counted.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.Ads.adsOver;
import static com.jaltalor.ad.Ads.overlayAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaltalor.Wait;
import com.jaltalor.ad.hosts.AdPool;
import com.jaltalor.ad.scheduler.TimedAdRequest;
import com.jaltalor.config.AdIdConfig;
import com.jaltalor.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Timers that keep running after their test: the float icons go over the activity's content, the native
 * ads of the interval test into the overlay, so neither test sees the other's.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatIconAndIntervalTest {

    @Test
    public void floatIconComesTenSecondsInThenEveryIntervalInFrontReplacingTheLastOne() throws Exception {
        ActivityController<MainActivity> game = Ads.startGame();
        Ads.startSdk();
        // Only c05 is set, to 2; the gap between icons checked below is about two seconds, with
        // 1900 ms allowing for timing slack.
        Ads.flags(0, 0, 2, 0, 0);
        AdIdConfig ids = new AdIdConfig();
        ids.xftbIds = new String[]{"xftb-1"};
        long start = System.currentTimeMillis();
        AdManager.getInstance().initialize(ids);

        Wait.until("the first float icon", 12000, () -> adsOver(game.get()).size() == 1);
        long shown = System.currentTimeMillis();
        // The first icon comes no sooner than ten seconds after initialize.
        assertTrue(shown - start >= 10000);
        View first = adsOver(game.get()).get(0);
        // The new icon replaces the old one rather than joining it: exactly one icon is over the
        // content, and it is not the first one.
        Wait.until("the next float icon", 4000, () -> !adsOver(game.get()).contains(first)
                && adsOver(game.get()).size() == 1);
        assertTrue(System.currentTimeMillis() - shown >= 1900);
        assertNull(first.getParent());

        View second = adsOver(game.get()).get(0);
        game.pause();
        // While paused, the due icon is not swapped; the same view is still there, and it is
        // replaced within two seconds of the resume.
        Ads.sleep(2500); // its time comes while the game is not in front
        assertEquals(List.of(second), adsOver(game.get()));
        game.resume();
        Wait.until("the icon after the resume", 2000, () -> !adsOver(game.get()).contains(second)
                && adsOver(game.get()).size() == 1);
    }

    @Test
    public void timedRequestStartedAgainWithinItsIntervalDoesNotLoadEarly() {
        Ads.startGame();
        Ads.startSdk();
        AdPool.getInstance().setHosts(new String[]{"ys-1"});
        Ads.idle();
        // From the checks below, the first ad is expected within three seconds and each later one
        // no sooner than about two seconds after the last.
        TimedAdRequest request = new TimedAdRequest(0, 2);
        request.start();
        Wait.until("the first native ad", 3000, () -> overlayAds().size() == 1);
        long first = System.currentTimeMillis();
        // A second start while the interval runs must not load at once: the next ad still comes
        // about two seconds after the first, and the first stays, so the count reaches two.
        request.start();
        Wait.until("the next native ad", 4000, () -> overlayAds().size() == 2);
        assertTrue(System.currentTimeMillis() - first >= 1900);
    }
}
