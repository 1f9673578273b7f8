/*
 * Checks ApiHostPool's rotation and AdFetchLoop's retry bound by idling the main looper, so no
 * wall-clock wait is needed. The pool is a singleton, so the position reached by the busy-wait in
 * the second test is where the loop's own nextAd calls start.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.Ads.idle;
import static com.jaltalor.ad.Ads.overlayAds;
import static com.jaltalor.ad.Ads.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltalor.ad.hosts.ApiHostPool;
import com.jaltalor.ad.scheduler.AdFetchLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the jobs rest on that need no wall-clock wait. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void hostPoolHandsOutEveryIdInTurnFromATimeBasedStart() {
        List<String> order = List.of("kp-a", "kp-b", "kp-c");
        ApiHostPool.getInstance().setHosts(order.toArray(new String[0]));
        List<String> got = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            got.add(ApiHostPool.getInstance().nextAd().adId);
        }
        // The first id depends on the time, so the test finds it from the first result and checks
        // that the next five follow cyclically; with start 2 that is c, a, b, c, a, b.
        int start = order.indexOf(got.get(0));
        for (int i = 0; i < 6; i++) {
            assertEquals(order.get((start + i) % 3), got.get(i));
        }
    }

    @Test
    public void splashLoopRetriesAFailingIdUpToThePoolSizeBeforeCountingARequest() {
        Ads.startGame();
        Ads.startSdk();
        ApiHostPool pool = ApiHostPool.getInstance();
        pool.setHosts(new String[]{"", "", "kp-1"});
        // nextAd gives null for the empty ids, so this spins until kp-1 has been handed out and
        // the next call starts on an empty id.
        while (pool.nextAd() == null) {
            // until kp-1 went by: the loop starts on the two empty ids
        }
        // Each of the two requests must show exactly one ad even though it meets two failing ids
        // before kp-1; with three ids the retries reach kp-1 within the pool size.
        new AdFetchLoop(2).start();
        for (int shown = 0; shown < 2; shown++) {
            idle();
            assertEquals(1, overlayAds().size());
            press(overlayAds().get(0), "Skip");
        }
        idle();
        assertTrue(overlayAds().isEmpty());

        pool.setHosts(new String[]{"", ""});
        // No assertion follows: the test only passes if start returns instead of looping forever.
        new AdFetchLoop(1).start(); // only failing ids: it gives up after the pool size and returns
    }
}
