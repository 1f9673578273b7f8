/*
 * Starts the app from its launcher intent under Robolectric and prints each screen's visible view
 * tree to standard output. The splash screen is built first, and its main-looper work is run for
 * two simulated seconds. The test then clicks agree and waits for the splash to ask for the next
 * activity. The game activity is built from that recorded intent and printed once its posted work
 * has drained. The activity print starts the recursive walk at the window's decor view.
 */
package com.jaltalor.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import game.res.R;

/** The README's start: the launcher in Robolectric, on through consent to the game, printing each screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree, so only what is on
        // screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(App.getApp(), SActivity.class.getName());
        SActivity splash = Robolectric.buildActivity(SActivity.class, launch).setup().get();
        print("splash", splash);
        // idleFor moves the paused main looper's clock on, so work the splash posted with a delay
        // of up to two seconds runs before the second print.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print("splash after 2 s", splash);

        System.out.println("-- agree");
        splash.findViewById(R.id.btn_agree).performClick();
        // Robolectric only records an activity start and does not launch it, so the test polls for
        // that recorded intent.
        Wait.until("the game", 5000, () -> shadowOf(splash).peekNextStartedActivity() != null);
        // This consumes the intent peeked above, and MainActivity is then built from it by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print("game", game);
    }
}
