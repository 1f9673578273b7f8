/*
 * Drives MainActivity through pause, resume, stop and restart while AdManager queues
 * native-interstitial requests, and checks in the overlay that only one ad shows at a time.
 * Everything goes through the static helpers in Ads. The steps depend on real sleeps and on the
 * activity state at each request, so they must run in the order written.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.Ads.overlayAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;

import com.jaltalor.Wait;
import com.jaltalor.config.AdIdConfig;
import com.jaltalor.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** In a JVM of its own: AppManager counts the started activities of the whole process. */
@RunWith(RobolectricTestRunner.class)
public class AdQueueTest {

    @Test
    public void requestsRunOneAtATimeInFrontAndABackgroundReturnQueuesOneASecondLater() throws Exception {
        ActivityController<MainActivity> game = Ads.startGame();
        Ads.startSdk();
        // The game is paused before initialize, so the first request arrives while it is not in
        // front and must wait for the resume.
        game.pause();
        // Only c06 (native interstitial) and c08 (reward queue) are on; every other ad kind stays
        // off, so the overlay can only hold the interstitial.
        Ads.flags(0, 0, 0, 1, 1);
        AdIdConfig ids = new AdIdConfig();
        ids.ysIds = new String[]{"ys-1"};
        AdManager.getInstance().initialize(ids); // no splash loop: loadAfterDelay queues a request at once
        Ads.sleep(300);
        assertTrue(overlayAds().isEmpty());
        game.resume();
        Wait.until("the native interstitial", 2000, () -> overlayAds().size() == 1);
        View first = overlayAds().get(0);
        assertEquals(Gravity.CENTER, Ads.gravity(first));

        game.pause().stop();
        // Stays stopped for over five seconds, the absence BackgroundTest shows is reported as
        // background on return.
        Thread.sleep(5100);
        game.restart().resume(); // back from the background: a request 1 s on, behind the one showing
        Ads.sleep(1200);
        // The queued request shows nothing while the first ad is still up; the overlay holds
        // exactly that view.
        assertEquals(List.of(first), overlayAds());
        Ads.press(first, "Close");
        long closed = System.currentTimeMillis();
        assertNull(first.getParent());
        Wait.until("the next request's ad", 3000, () -> overlayAds().size() == 1);
        // The next ad is timed from the close, not from the return, and comes at least a second
        // after it.
        assertTrue(System.currentTimeMillis() - closed >= 1000);
    }
}
