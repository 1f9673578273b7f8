/*
 * Posts an interstitial's showAd to the main thread and keeps it as pending until its own close is
 * reported.
 */
package com.jaltalor.ad.display;

import com.app.common.LogUtils;
import com.jaltalor.lifecycle.TaskExecutor;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/** 在主线程展示插屏，记着已请求展示、尚未关闭的那一个。 */
public class InterstitialAdBase {

    private volatile UnifiedVivoInterstitialAd pending;

    public void showOnUiThread(UnifiedVivoInterstitialAd interstitialAd) {
        // Set before posting, so pending is already non-null when showAd runs.
        pending = interstitialAd;
        TaskExecutor.runOnMainThread(interstitialAd::showAd);
    }

    /** 展示请求已了结（广告已关闭）。 */
    public void onAdClosed(UnifiedVivoInterstitialAd interstitialAd) {
        // Identity check, so a late close from an earlier ad cannot clear a newer pending one.
        if (pending == interstitialAd) {
            pending = null;
        }
    }

    public void logState() {
        LogUtils.d("interstitial show pending: " + (pending != null));
    }
}
