/*
 * Launches with config already in place and checks that the launch cooldown starts above 11 s. It
 * then queues a native ad with loadAfterDelay and waits for it to appear with the cooldown at 0.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.Ads.overlayAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.ByteStringDecoder;
import com.jaltalor.Wait;
import com.jaltalor.config.AdConfigManager;
import com.jaltalor.game.App;
import com.jaltalor.lifecycle.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a JVM of its own: the launch time is set once per process, by the first config. */
@RunWith(RobolectricTestRunner.class)
public class AdCooldownTest {

    @Test
    public void requestsWaitForTheTwelveSecondLaunchCooldown() {
        Ads.startGame();
        Ads.startSdk();
        // the config request is skipped: the cached ids and the default flags apply, then the ads start
        Settings.Global.putInt(App.getApp().getContentResolver(), ByteStringDecoder.decode(new byte[]{}, ""), 1);
        AdConfigManager.getAdData().ysIds = new String[]{"ys-1"};
        AppManager.postInit();
        // Polls until postInit has started the cooldown; right after the launch, more than 11000
        // of its 12000 ms remain.
        Wait.until("the launch", 10000, () -> AdManager.getInstance().getRemainingCooldown() > 0);
        assertTrue(AdManager.getInstance().getRemainingCooldown() > 11000);

        Ads.flags(0, 0, 0, 1, 1);
        AdManager.getInstance().loadAfterDelay();
        // The 15 s wait is longer than the 12 s cooldown, so the ad can appear once the cooldown
        // runs out. The zero check confirms none is left.
        Wait.until("the queued native ad", 15000, () -> !overlayAds().isEmpty());
        assertEquals(0, AdManager.getInstance().getRemainingCooldown());
    }
}
