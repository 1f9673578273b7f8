/*
 * Singleton host list named "xftb". nextAd builds a new, unloaded FloatIconAd for the next host id
 * on each call, or returns null when that id is empty.
 */
package com.jaltalor.ad.hosts;

import android.text.TextUtils;

import com.jaltalor.ad.vivo.FloatIconAd;

/** 悬浮图标广告位（xftb），轮流取，由任务自行加载。 */
public class XftbAdProvider extends HostPool {

    private static final XftbAdProvider instance = new XftbAdProvider();

    private XftbAdProvider() {
        super("xftb");
    }

    @Override
    public void setHosts(String[] hosts) {
        super.setHosts(hosts);
    }

    public static XftbAdProvider getInstance() {
        return instance;
    }

    public FloatIconAd nextAd() {
        String adId = nextHost();
        return TextUtils.isEmpty(adId) ? null : new FloatIconAd(adId);
    }
}
