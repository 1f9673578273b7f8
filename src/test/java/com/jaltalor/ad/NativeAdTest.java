/*
 * Real-time test of the c03 native ad. initialize runs before the SDK is up, so the first ad is
 * loaded on demand and placed at the top, while the one after a resume comes ready from the pool
 * and is placed at the bottom. The test then advances the looper clock to check that both ads
 * leave the overlay.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.Ads.gravity;
import static com.jaltalor.ad.Ads.overlayAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import com.jaltalor.Wait;
import com.jaltalor.config.AdIdConfig;
import com.jaltalor.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @Test
    public void nativeAdComesTwentySecondsInThenEveryIntervalInFrontPlacedByItsHandler() throws Exception {
        ActivityController<MainActivity> game = Ads.startGame();
        // Only c03 is set; the later wait of two seconds after the resume shows the interval is
        // about two seconds.
        Ads.flags(2, 0, 0, 0, 0);
        AdIdConfig ids = new AdIdConfig();
        ids.ysIds = new String[]{"ys-1"};
        long start = System.currentTimeMillis();
        AdManager.getInstance().initialize(ids);
        // The order matters: this idle runs the pool's preload before startSdk, which is what
        // sends the first ad down the load-on-demand path.
        Ads.idle(); // the SDK is not up yet: the pool's preload fails
        Ads.startSdk();

        Wait.until("the first native ad", 22000, () -> overlayAds().size() == 1);
        // The first ad comes no sooner than twenty seconds after initialize.
        assertTrue(System.currentTimeMillis() - start >= 20000);
        // no ready ad in the pool: loaded on the spot and shown by NoAdStrategy
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(overlayAds().get(0)));

        game.pause();
        Ads.sleep(2500); // its time comes while the game is not in front
        // No new ad while paused; the due one waits for the resume.
        assertEquals(1, overlayAds().size());
        game.resume();
        Wait.until("the ad after the resume", 2000, () -> overlayAds().size() == 2);
        // the pool's ready ad, shown by NativeExpressAdHandler
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(overlayAds().get(1)));

        // Seven seconds of looper time, with no real wait, take both ads off the overlay.
        Ads.idleFor(7000);
        assertTrue(overlayAds().isEmpty());
    }
}
