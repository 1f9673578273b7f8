/*
 * Static helpers shared by the ads tests: they build MainActivity, start the ads SDK, push flag
 * values through ConfigApplier, and read back the ad views from the overlay or from the content
 * frame. Work posted to the main looper runs only when a helper idles it, so startSdk, press and
 * sleep idle after acting. startGame must come first, since overlayAds and adsOver read views that
 * the activity sets up.
 */
package com.jaltalor.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltalor.config.AdConfigManager;
import com.jaltalor.config.ConfigApplier;
import com.jaltalor.config.ConfigSnapshot;
import com.jaltalor.game.MainActivity;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.vivo.VivoAdInitializer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the ads tests share: the game screen, the stand-in SDK, the config flags and the ads on screen. */
final class Ads {
    private Ads() {
    }

    static ActivityController<MainActivity> startGame() {
        // setup runs the activity through create, start and resume, so the overlay read by
        // overlayAds is in place when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts the stand-in ads SDK the way App.init() does. */
    static void startSdk() {
        // The media id is set first, as the SDK is initialised with it; the idle then runs
        // whatever the init posted to the main looper.
        AdConfigManager.getAppInfo().mediaId = "media";
        VivoAdInitializer.init();
        idle();
    }

    /** Sets the ad flags through ConfigApplier as a loaded config does: c03 native, c04 splash loop,
     *  c05 float icon, c06 native interstitial, c08 reward queue. */
    static void flags(int c03, int c04, int c05, int c06, int c08) {
        // Fields left unset keep the ConfigSnapshot defaults, so only the five ad flags differ
        // from a fresh config.
        ConfigSnapshot config = new ConfigSnapshot();
        config.data.c03 = c03;
        config.data.c04 = c04;
        config.data.c05 = c05;
        config.data.c06 = c06;
        config.data.c08 = c08;
        ConfigApplier.update(config);
    }

    static void idle() {
        // Runs every main-looper task due now; tasks posted with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Runs the main-looper tasks posted with delays of up to millis, without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void sleep(long millis) throws InterruptedException {
        // The real sleep lets timers on other threads fire; the idle then runs what they posted to
        // the main looper.
        Thread.sleep(millis);
        idle();
    }

    /** The ads in the game overlay (it holds nothing else). */
    static List<View> overlayAds() {
        // The children are copied into a new list, so a caller's list keeps its views when an ad
        // later leaves the overlay.
        ViewGroup overlay = (ViewGroup) AppManager.getCurrentView();
        List<View> ads = new ArrayList<>();
        for (int i = 0; i < overlay.getChildCount(); i++) {
            ads.add(overlay.getChildAt(i));
        }
        return ads;
    }

    /** The ads put straight over the activity's content, beside the game player. */
    static List<View> adsOver(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> ads = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            ArrayList<View> texts = new ArrayList<>();
            child.findViewsWithText(texts, "AD", View.FIND_VIEWS_WITH_TEXT);
            // The child that holds the overlay, the game player, is skipped. findViewsWithText
            // matches text that contains the word in any case, so only a TextView reading exactly
            // "AD" marks a child as an ad.
            if (child != AppManager.getCurrentView().getParent() && texts.stream()
                    .anyMatch(t -> ((TextView) t).getText().toString().equals("AD"))) {
                ads.add(child);
            }
        }
        return ads;
    }

    /** Clicks the ad's button with this text (Skip, Close). */
    static void press(View ad, String button) {
        ArrayList<View> found = new ArrayList<>();
        ad.findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view holding that text; with no match, get(0) throws. The idle then
        // runs the work the click posted.
        found.get(0).performClick();
        idle();
    }

    static int gravity(View ad) {
        // The cast expects the ad to sit in a FrameLayout-style parent; any other parent's params
        // throw ClassCastException.
        return ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity;
    }
}
