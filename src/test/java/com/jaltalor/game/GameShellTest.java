/*
 * Robolectric tests of the game shell. They cover SActivity's privacy consent panel and its timed
 * start of MainActivity, the consent link to WActivity, MainActivity's overlay and floating
 * privacy button, and the back-key path from login to exit prompt to process kill. Looper time is
 * advanced with idleFor where the code posts with delays, and Wait.until covers work that runs in
 * real time.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltalor.Wait;
import com.jaltalor.config.AdConfigManager;
import com.jaltalor.config.ConfigApplier;
import com.jaltalor.config.ConfigSnapshot;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.vivo.VivoUnionHelper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import game.res.R;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    private static Intent waitForStart(SActivity splash) {
        Wait.until("the game to open", 5000,
                () -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static ClickableSpan[] links(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        // The links are ClickableSpans in the text, so the text must be Spanned or the cast
        // throws.
        return spanned.getSpans(0, spanned.length(), ClickableSpan.class);
    }

    @Test
    public void firstLaunchAsksConsentThenAgreeStartsSdkAndOpensGame() {
        // The media id is set before consent, as agreeing starts the SDK with it.
        AdConfigManager.getAppInfo().mediaId = "media-1";
        SActivity splash = Robolectric.buildActivity(SActivity.class).setup().get();
        View panel = splash.findViewById(R.id.privacy_layout);
        TextView text = splash.findViewById(R.id.privacy_text);
        assertEquals(splash.getString(R.string.privacy_content), text.getText().toString());
        assertEquals(2, links(text).length);
        // The panel is hidden at first and shown only after two seconds of looper time.
        assertEquals(View.GONE, panel.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, panel.getVisibility());

        splash.findViewById(R.id.btn_agree).performClick();
        // Agreeing records consent at once and then opens MainActivity.
        assertTrue(ConfigApplier.PrivacyGate.isPrivacyAccepted());
        assertEquals(MainActivity.class.getName(), waitForStart(splash).getComponent().getClassName());

        // the vivo ads SDK was initialised with the media id: an ad now loads
        AtomicBoolean ready = new AtomicBoolean();
        // A native ad load succeeding shows the SDK was initialised; onAdReady runs when the main
        // looper is idled.
        new UnifiedVivoNativeExpressAd(splash, new AdParams.Builder("ys-1").build(),
                new UnifiedVivoNativeExpressAdListener() {
                    public void onAdReady(VivoNativeExpressView view) {
                        ready.set(true);
                    }

                    public void onAdFailed(VivoAdError error) {
                    }

                    public void onAdShow(VivoNativeExpressView view) {
                    }

                    public void onAdClick(VivoNativeExpressView view) {
                    }

                    public void onAdClose(VivoNativeExpressView view) {
                    }
                }).loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ready.get());
    }

    @Test
    public void refuseShowsToastAndCloses() {
        SActivity splash = Robolectric.buildActivity(SActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With the panel shown, refusing shows a toast, finishes the splash and leaves consent
        // unaccepted.
        splash.findViewById(R.id.btn_refuse).performClick();
        assertEquals(splash.getString(R.string.refuse_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertFalse(ConfigApplier.PrivacyGate.isPrivacyAccepted());
    }

    @Test
    public void consentLinkOpensWebActivityOnItsUrl() {
        AdConfigManager.getAppInfo().protocolUrl = "https://example.invalid/protocol";
        SActivity splash = Robolectric.buildActivity(SActivity.class).setup().get();
        TextView text = splash.findViewById(R.id.privacy_text);
        // The first span is the protocol link; its intent opens WActivity, whose WebView is the
        // content's first child and loads that URL.
        links(text)[0].onClick(text);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(WActivity.class.getName(), intent.getComponent().getClassName());
        WActivity web = Robolectric.buildActivity(WActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.invalid/protocol", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void laterLaunchOpensGameAfterTwoSeconds() {
        // Consent given earlier: the panel stays hidden and the game opens after at least two
        // seconds of real time.
        ConfigApplier.PrivacyGate.acceptPrivacy();
        long start = System.currentTimeMillis();
        SActivity splash = Robolectric.buildActivity(SActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.privacy_layout).getVisibility());
        assertEquals(MainActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - start >= 2000);
    }

    @Test
    public void gameScreenShowsOverlayAndFloatingPrivacyButton() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(game.mUnityPlayer.getParent());
        // The overlay sits inside the game player, so ads appear over the game.
        assertEquals(game.mUnityPlayer, AppManager.getCurrentView().getParent());

        View floating = game.findViewById(app.res.R.id.btn_floating);
        assertNotNull(floating);
        // The floating button opens the notice dialog with two links, and the understand button
        // dismisses it.
        floating.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, links(dialog.findViewById(app.res.R.id.tv_notice)).length);
        dialog.findViewById(app.res.R.id.btn_understand).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backKeyIsConsumedAndExitPromptNeedsLogin() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed but shows no dialog before login.
        assertTrue(game.dispatchKeyEvent(back));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // A default snapshot starts the login dialog, and its positive button logs in.
        VivoUnionHelper.update(new ConfigSnapshot());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After login, back shows an exit prompt, and confirming it kills the app's process.
        assertTrue(game.dispatchKeyEvent(back));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit != login && exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
