/*
 * Singleton host list named "cp". getAd builds a new, unloaded InterstitialAd for the next host id
 * on every call, or returns null when that id is empty; setHosts adds nothing to the parent.
 */
package com.jaltalor.ad.hosts;

import android.text.TextUtils;

import com.jaltalor.ad.vivo.InterstitialAd;

/** 插屏广告位（cp），轮流取，由任务自行加载。 */
public class CpAdProvider extends HostPool {

    private static final CpAdProvider instance = new CpAdProvider();

    private CpAdProvider() {
        super("cp");
    }

    @Override
    public void setHosts(String[] hosts) {
        super.setHosts(hosts);
    }

    public static CpAdProvider getInstance() {
        return instance;
    }

    public InterstitialAd getAd() {
        String adId = nextHost();
        return TextUtils.isEmpty(adId) ? null : new InterstitialAd(adId);
    }
}
