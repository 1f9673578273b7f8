/*
 * Robolectric tests that drive ad flows end to end through the Ads helpers: a splash sequence,
 * reward video tasks, an interstitial's close callback and a click on a splash ad. Each test
 * starts the game activity and the SDK first, then sets flags, ids or provider hosts. idle and
 * idleFor run the main looper, the latter over a stretch of time, so timed steps such as a
 * splash's 5 s fire in order.
 */
package com.jaltalor.ad;

import static com.jaltalor.ad.Ads.adsOver;
import static com.jaltalor.ad.Ads.flags;
import static com.jaltalor.ad.Ads.idle;
import static com.jaltalor.ad.Ads.idleFor;
import static com.jaltalor.ad.Ads.overlayAds;
import static com.jaltalor.ad.Ads.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.Wait;
import com.jaltalor.ad.display.InterstitialAdShower;
import com.jaltalor.ad.display.RewardVideoAdHandler;
import com.jaltalor.ad.hosts.CpAdProvider;
import com.jaltalor.ad.hosts.JlAdProvider;
import com.jaltalor.ad.loader.AdLoader;
import com.jaltalor.ad.loader.BannerAdTask;
import com.jaltalor.ad.loader.RewardAdTask;
import com.jaltalor.config.AdIdConfig;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.XActivity;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs that run on the main looper only: the splash loop, the reward video, a click on an ad. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    @Test
    public void splashLoopShowsEachSplashUntilSkippedOrOverThenQueuesTheNextAd() {
        Ads.startGame();
        Ads.startSdk();
        flags(0, 2, 0, 1, 1);
        AdIdConfig ids = new AdIdConfig();
        ids.kpIds = new String[]{"kp-1", "kp-2"};
        ids.ysIds = new String[]{"ys-1"};
        // Two kp ids and one ys id; initialize starts the splash sequence.
        AdManager.getInstance().initialize(ids);
        idle();

        View first = overlayAds().get(0);
        // Only one splash is on screen at a time, and it fills the height.
        assertEquals(1, overlayAds().size());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, first.getLayoutParams().height);
        // Skipping replaces the first splash at once: a different view appears and the old one is
        // detached.
        press(first, "Skip");
        View second = overlayAds().get(0);
        assertNotSame(first, second);
        assertNull(first.getParent());

        idleFor(5000); // the second one runs its 5 s out; then loadAfterDelay queues the native interstitial
        assertNull(second.getParent());
        // Wait instead of idle, since the queued ad may arrive off the main looper. It must be the
        // only overlay and a VivoNativeExpressView.
        Wait.until("the queued native ad", 3000, () -> overlayAds().size() == 1
                && overlayAds().get(0) instanceof VivoNativeExpressView);
        // Centered, unlike the full-height splash.
        assertEquals(Gravity.CENTER, Ads.gravity(overlayAds().get(0)));
    }

    @Test
    public void rewardVideoGrantsTheRewardAndRefusesAMissingOrSecondAd() {
        MainActivity game = Ads.startGame().get();
        Ads.startSdk();
        JlAdProvider.getInstance().setHosts(new String[]{"jl-1"});
        idle();
        // Key 200 starts at -1, so the later check can see it written as 0 after 5 s of video.
        App.getInstance().setData(200, -1);
        List<Object> ends = new ArrayList<>();
        AdLoader.AdLoaderListener listener = new AdLoader.AdLoaderListener() {
            @Override
            public void onLoaded(AdLoader loader) {
                ends.add("loaded");
            }

            @Override
            public void onError(AdLoader loader, AdLoader.FailReason reason) {
                ends.add(reason);
            }
        };

        // The first task shows the next jl ad as the last child of the game's content view, at
        // full width.
        RewardAdTask task = new RewardAdTask(JlAdProvider.getInstance().nextAd(), new RewardVideoAdHandler(), true);
        task.setListener(listener);
        task.start();
        idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        View video = content.getChildAt(content.getChildCount() - 1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);

        RewardAdTask second = new RewardAdTask(JlAdProvider.getInstance().nextAd(), new RewardVideoAdHandler(), true);
        second.setListener(listener);
        // A second task while the video is up fails at once with ALREADY_SHOWING and starts
        // XActivity; the first task has not reported yet.
        second.start();
        assertEquals(List.of(AdLoader.FailReason.ALREADY_SHOWING), ends);
        assertEquals(XActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        idleFor(5000);
        assertEquals(0, App.getInstance().getData(200));
        // Closing detaches the video view.
        press(video, "Close");
        assertNull(video.getParent());

        RewardAdTask none = new RewardAdTask(null, new RewardVideoAdHandler(), true);
        none.setListener(listener);
        // A task with no ad fails with NO_AD and opens XActivity too. By then the first task has
        // added loaded between the two failures.
        none.start();
        assertEquals(List.of(AdLoader.FailReason.ALREADY_SHOWING, "loaded", AdLoader.FailReason.NO_AD), ends);
        assertEquals(XActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialTellsItsShowerWhenClosedNotWhenShown() {
        MainActivity game = Ads.startGame().get();
        Ads.startSdk();
        CpAdProvider.getInstance().setHosts(new String[]{"cp-1"});
        List<UnifiedVivoInterstitialAd> closed = new ArrayList<>();
        InterstitialAdShower shower = new InterstitialAdShower() {
            @Override
            public void onAdClosed(UnifiedVivoInterstitialAd interstitialAd) {
                closed.add(interstitialAd);
            }
        };
        // BannerAdTask shows the cp ad through the custom shower.
        new BannerAdTask(CpAdProvider.getInstance().getAd(), shower).start();
        idle();

        View ad = adsOver(game).get(0);
        // Nothing reaches the shower while the ad is merely on screen.
        assertTrue(closed.isEmpty());
        press(ad, "Close");
        assertNull(ad.getParent());
        // Closing detaches the view and hands the SDK ad to onAdClosed exactly once.
        assertEquals(1, closed.size());
    }

    @Test
    public void clickOnAShownAdBringsTheGameBack() {
        Ads.startGame();
        Ads.startSdk();
        flags(0, 1, 0, 0, 0);
        AdIdConfig ids = new AdIdConfig();
        ids.kpIds = new String[]{"kp-1"};
        AdManager.getInstance().initialize(ids);
        idle();

        // Clicks the only splash. After the looper runs another 1.5 s, the application has started
        // MainActivity again.
        overlayAds().get(0).performClick();
        idle();
        idleFor(1500);
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
