/*
 * Shows a full-screen splash and then takes one of two paths. If privacy was already accepted, or
 * the isPlatformA flag is set, MainActivity opens after two seconds. Otherwise a privacy prompt
 * appears, whose text holds two coloured clickable links that open WActivity with a URL taken from
 * AppSettings. Agreeing records acceptance and navigates with no delay, while refusing shows a
 * toast and finishes. scheduleNavigation runs the App and AppManager initialization before it
 * queues navigation, so that setup happens only after consent or on the exempt platform.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.ByteStringDecoder;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.DeviceInfo;
import com.jaltalor.lifecycle.TaskExecutor;
import com.jaltalor.config.AdConfigManager;
import com.jaltalor.config.AppSettings;
import com.jaltalor.config.ConfigApplier;

import game.res.R;

public class SActivity extends Activity {
    private static final String decodedText = ByteStringDecoder.decode(new byte[]{}, "");
    protected View privacyLayout;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
        // Fullscreen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_splash);
        // The cutout mode field needs API 28; SHORT_EDGES lets the splash draw into a display
        // cutout on the short edges of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);
        }

        if (ConfigApplier.PrivacyGate.isPrivacyAccepted() || DeviceInfo.isPlatformA) {
            this.scheduleNavigation(2);
        } else {
            this.showPrivacyPrompt();
        }

    }

    /**
     * The delay is 2 seconds on the direct path and 0 after the user agrees.
     */
    private void scheduleNavigation(int delaySeconds) {
        App.getInstance().init();
        AppManager.postInit();
        TaskExecutor.executeDelayedSeconds(() -> {
            // If the splash was finished during the wait, for example by the back key,
            // MainActivity is not started.
            if (!this.isFinishing()) {
                this.openMainActivity();
            }
        }, delaySeconds);
    }

    private void openMainActivity() {
        this.startActivity(new Intent(App.getInstance(), MainActivity.class));
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        this.finish();
    }

    private void showPrivacyPrompt() {
        this.privacyLayout = this.findViewById(R.id.privacy_layout);
        TextView textView = this.privacyLayout.findViewById(R.id.privacy_text);
        Button refuseButton = this.privacyLayout.findViewById(R.id.btn_refuse);
        Button agreeButton = this.privacyLayout.findViewById(R.id.btn_agree);
        AppSettings appSettings = AdConfigManager.getAppInfo();
        String content = this.getResources().getString(R.string.privacy_content);
        SpannableString spannable = new SpannableString(content);
        ForegroundColorSpan protocolColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link_color));
        String protocolLabel = this.getResources().getString(R.string.protocol_link_text);
        // indexOf returns -1 when the label is missing, and setSpan would then get a negative
        // start and throw, so privacy_content must contain both link labels. For example, a label
        // of length 5 found at index 9 gives a span from 9 to 14.
        int protocolIndex = content.indexOf(protocolLabel);
        spannable.setSpan(protocolColorSpan, protocolIndex, protocolIndex + protocolLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The colour span and the click span share one range, so the coloured text is exactly the
        // clickable text.
        spannable.setSpan(new SActivity.UrlClickableSpan(appSettings.getProtocolUrl()), protocolIndex, protocolIndex + protocolLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        String privacyLabel = this.getResources().getString(R.string.privacy_link_text);
        int privacyIndex = content.indexOf(privacyLabel);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link_color)), privacyIndex, privacyIndex + privacyLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new SActivity.UrlClickableSpan(appSettings.getPrivacyUrl()), privacyIndex, privacyIndex + privacyLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        agreeButton.setOnClickListener((View v) -> {
            this.onAgreeClicked(v);
        });
        refuseButton.setOnClickListener((View v) -> {
            this.onRefuseClicked(v);
        });
        // The buttons are wired at once, but the prompt layout is only made visible two seconds
        // later.
        TaskExecutor.runOnMainThreadDelayedSeconds(() -> {
            this.showAgreeButton(agreeButton);
        }, 2);
    }

    private void onAgreeClicked(View view) {
        ConfigApplier.PrivacyGate.acceptPrivacy();
        // Hiding the prompt stops a second tap from scheduling navigation again.
        this.privacyLayout.setVisibility(View.GONE);
        this.scheduleNavigation(0);
    }

    private void onRefuseClicked(View view) {
        Toast.makeText(this, R.string.refuse_toast, Toast.LENGTH_LONG).show();
        this.finish();
    }

    private void showAgreeButton(Button button) {
        this.privacyLayout.setVisibility(View.VISIBLE);
        button.requestFocus();
    }

    private class UrlClickableSpan extends ClickableSpan {
        String url;

        public UrlClickableSpan(String url) {
            this.url = url;
        }

        // Left empty so the default link styling is not applied
        public void updateDrawState(TextPaint paint) {
        }

        public void onClick(View view) {
            Intent intent = new Intent(SActivity.this, WActivity.class);
            // The URL goes in under a key produced by ByteStringDecoder, and WActivity has to read
            // it back with the same key.
            intent.putExtra(ByteStringDecoder.decode(new byte[]{}, ""), this.url);
            SActivity.this.startActivity(intent);
        }
    }
}
