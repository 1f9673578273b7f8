/*
 * Eagerly created singleton pool named "jl" that creates unloaded RewardVideoAd instances;
 * PreloadPool supplies preloading and reuse.
 */
package com.jaltalor.ad.hosts;

import com.jaltalor.ad.vivo.RewardVideoAd;

/** 激励视频广告池（jl 广告位），预加载。 */
public class JlAdProvider extends PreloadPool<RewardVideoAd> {

    private static final JlAdProvider instance = new JlAdProvider();

    private JlAdProvider() {
        super("jl");
    }

    public static JlAdProvider getInstance() {
        return instance;
    }

    @Override
    protected RewardVideoAd create(String adId) {
        return new RewardVideoAd(adId);
    }
}
