/*
 * Eagerly created singleton pool named "ys" whose create builds an unloaded NativeExpressAd for an
 * ad id; loading and reuse come from PreloadPool.
 */
package com.jaltalor.ad.hosts;

import com.jaltalor.ad.vivo.NativeExpressAd;

/** 原生模板广告池（ys 广告位），预加载。 */
public class AdPool extends PreloadPool<NativeExpressAd> {

    private static final AdPool instance = new AdPool();

    private AdPool() {
        super("ys");
    }

    public static AdPool getInstance() {
        return instance;
    }

    @Override
    protected NativeExpressAd create(String adId) {
        return new NativeExpressAd(adId);
    }
}
