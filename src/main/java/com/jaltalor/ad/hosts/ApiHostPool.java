/*
 * Holds one shared pool of API hosts and turns the next host in the round-robin rotation into a
 * SplashAd. When no hosts are set, nextAd returns null instead of an ad.
 */
package com.jaltalor.ad.hosts;

import android.text.TextUtils;

import com.ByteStringDecoder;
import com.jaltalor.ad.vivo.SplashAd;

public class ApiHostPool extends HostPool {

    private static final String poolName = ByteStringDecoder.decode(new byte[]{}, "");
    private static final ApiHostPool instance = new ApiHostPool();

    private ApiHostPool() {
        super(ByteStringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * The override only widens the inherited protected setter to public, so code outside the
     * package can load hosts.
     */
    @Override
    public void setHosts(String[] hosts) {
        super.setHosts(hosts);
    }

    public static ApiHostPool getInstance() {
        return instance;
    }

    public SplashAd nextAd() {
        String host = nextHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return new SplashAd(host);
    }
}
