/*
 * Activity with one WebView that loads the URL from a string extra of the intent that started it;
 * an absent or empty extra leaves a blank page. The plain WebViewClient keeps link navigation
 * inside this view.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ByteStringDecoder;

/** Shows the page whose URL SActivity/PrivacyDialog put in the intent. */
public class WActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.webView = new WebView(this);
        this.webView.setWebViewClient(new WebViewClient());
        this.setContentView(this.webView);
        String url = this.getIntent().getStringExtra(ByteStringDecoder.decode(new byte[]{}, ""));
        if (!TextUtils.isEmpty(url)) {
            this.webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the superclass finishes tearing down.
        this.webView.destroy();
        super.onDestroy();
    }
}
