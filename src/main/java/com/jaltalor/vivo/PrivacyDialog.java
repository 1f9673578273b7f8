/*
 * Shows an app-wide floating button that, when tapped, opens a notice dialog with two clickable
 * links. show() installs the FloatingX view once and then makes its button visible, hide() makes
 * the button gone, and release() dismisses any open dialog and cancels the floating view. Hiding
 * and showing through setFloatingVisibility take effect only when DeviceInfo.isPlatformB or
 * DeviceInfo.isPlatformC is set. The dialog is rebuilt on each tap from string resources, with
 * link targets from AdConfigManager.getAppInfo(). Each link opens WActivity with its URL.
 */
package com.jaltalor.vivo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.R;
import com.ByteStringDecoder;
import com.petterp.floatingx.FloatingX;
import com.petterp.floatingx.assist.FxScopeType;
import com.petterp.floatingx.assist.helper.FxAppHelper;
import com.jaltalor.config.AdConfigManager;
import com.jaltalor.config.AppSettings;
import com.jaltalor.config.ConfigApplier;
import com.jaltalor.game.App;
import com.jaltalor.game.WActivity;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.DeviceInfo;

import java.util.Objects;

public class PrivacyDialog {

    /**
     * Key under which the floating view is registered with FloatingX; setup, visibility changes
     * and release all look the view up by it.
     */
    private static final String floatingTag = ByteStringDecoder.decode(new byte[0], "");
    /**
     * Last dialog built; kept so a second tap doesn't stack another dialog and so release() can
     * dismiss it.
     */
    private Dialog dialog;
    /**
     * Set before the first install and never cleared here; release() uses it to know a floating
     * view exists to cancel.
     */
    private boolean initialized = false;

    public void show() {
        // Install must come first, because setFloatingVisibility finds the button only once the
        // tag is installed.
        setupFloatingWindow();
        setFloatingVisibility(View.VISIBLE);
    }

    public void hide() {
        setFloatingVisibility(View.GONE);
    }

    private void setupFloatingWindow() {
        if (!initialized) {
            initialized = true;
            // Uses the application context and APP scope, so the view spans activities; edge
            // snapping, gravity and offsets come from ConfigApplier.FloatingPosition.
            FxAppHelper.Builder builder = FxAppHelper.builder()
                    .setEnableLog(false)
                    .setContext(App.getInstance());

            FloatingX.install(
                    builder
                            .setTag(floatingTag)
                            .setEnableEdgeAdsorption(true)
                            .setEdgeAdsorbDirection(ConfigApplier.FloatingPosition.adsorbDirection)
                            .setGravity(ConfigApplier.FloatingPosition.gravity)
                            .setOffsetXY(ConfigApplier.FloatingPosition.getXOffset(), ConfigApplier.FloatingPosition.getYOffset())
                            .setLayout(R.layout.floating_view)
                            .setScopeType(FxScopeType.APP)
                            .build()
            ).show();

            // The click listener is attached only after install and show; if no view is available
            // yet, the button stays without a listener.
            if (FloatingX.isInstalled(floatingTag)) {
                View view = FloatingX.control(floatingTag).getView();
                if (view != null) {
                    view.findViewById(R.id.btn_floating).setOnClickListener(this::onFloatingClicked);
                }
            }
        }
    }

    private void onFloatingClicked(View v) {
        showPrivacyDialog();
    }

    private void setFloatingVisibility(int visibility) {
        // Does nothing when neither platform flag is set, the tag isn't installed, or the view is
        // null.
        if (DeviceInfo.isPlatformB || DeviceInfo.isPlatformC) {
            if (FloatingX.isInstalled(floatingTag)) {
                View view = FloatingX.control(floatingTag).getView();
                if (view != null) {
                    view.findViewById(R.id.btn_floating).setVisibility(visibility);
                }
            }
        }
    }

    private void showPrivacyDialog() {
        // Extra taps while the dialog is open are ignored.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // A dialog needs an activity context; requireNonNull throws if no activity is current.
        dialog = new Dialog(Objects.requireNonNull(AppManager.getCurrentActivity()), R.style.PrivacyDialogStyle);
        // Back and outside taps can't close it, so only the button dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_privacy);

        TextView tvNotice = dialog.findViewById(R.id.tv_notice);
        Button btnUnderstand = dialog.findViewById(R.id.btn_understand);

        String content = App.getInstance().getResources().getString(R.string.privacy_notice);
        AppSettings appInfo = AdConfigManager.getAppInfo();

        SpannableString spannableString = new SpannableString(content);

        ForegroundColorSpan protocolColorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(App.getInstance(), R.color.link_color)
        );
        String protocolText = App.getInstance().getResources().getString(R.string.user_protocol);
        // The protocol text must occur inside the notice text, and only its first occurrence is
        // linked; e.g. a match at index 10 of length 4 spans 10 to 14, end excluded.
        int protocolStart = content.indexOf(protocolText);
        spannableString.setSpan(protocolColorSpan, protocolStart, protocolStart + protocolText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Color and click spans share one range, so the colored text is exactly the clickable
        // text.
        spannableString.setSpan(new UrlSpan(appInfo.getProtocolUrl()), protocolStart, protocolStart + protocolText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(App.getInstance(), R.color.link_color)
        );
        String privacyText = App.getInstance().getResources().getString(R.string.privacy_policy);
        int privacyStart = content.indexOf(privacyText);
        spannableString.setSpan(privacyColorSpan, privacyStart, privacyStart + privacyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UrlSpan(appInfo.getPrivacyUrl()), privacyStart, privacyStart + privacyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvNotice.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvNotice.setMovementMethod(LinkMovementMethod.getInstance());

        btnUnderstand.setOnClickListener(this::onDialogButtonClick);
        dialog.show();

        btnUnderstand.requestFocus();
    }

    /**
     * The field keeps the dismissed dialog; since it no longer shows, the next tap builds a new
     * one.
     */
    private void onDialogButtonClick(View view) {
        dialog.dismiss();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (initialized) {
            // Skipped when show() never ran, since then no view was installed under the tag.
            FloatingX.control(floatingTag).cancel();
        }
    }

    // Opens the given URL in the in-app web activity; keeps the text undecorated.
    private static class UrlSpan extends ClickableSpan {
        String url;

        public UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // With no current activity the tap is ignored.
            Activity currentActivity = AppManager.getCurrentActivity();
            if (currentActivity != null) {
                Intent intent = new Intent(currentActivity, WActivity.class);
                // The URL travels to WActivity as a string extra.
                intent.putExtra(ByteStringDecoder.decode(new byte[0], ""), this.url);
                currentActivity.startActivity(intent);
            }
        }

        /**
         * Leaving this empty skips the default link styling; the link color comes only from the
         * separate ForegroundColorSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
}
