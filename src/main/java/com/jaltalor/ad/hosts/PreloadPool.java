/*
 * Keeps one ad per host id in a concurrent map, each built by the subclass's create and loaded on
 * the main thread. Pool bookkeeping lives in BaseAd's isPreloaded, isCached and hasCacheHit flags.
 */
package com.jaltalor.ad.hosts;

import android.text.TextUtils;

import com.jaltalor.ad.vivo.BaseAd;
import com.jaltalor.lifecycle.TaskExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 预加载广告池：设置广告位后每个广告位预加载一个广告；
 * nextAd 轮流取广告位，有就绪的就交出并为该广告位再预加载一个，
 * 没有就交出一个未加载的新广告（直接展示它会以失败结束）。
 */
abstract class PreloadPool<T extends BaseAd> extends HostPool {

    private final Map<String, T> preloaded = new ConcurrentHashMap<>();

    PreloadPool(String name) {
        super(name);
    }

    protected abstract T create(String adId);

    @Override
    public void setHosts(String[] hosts) {
        super.setHosts(hosts);
        // Old entries are dropped and the map is refilled; hosts is iterated directly, so it must
        // not be null.
        preloaded.clear();
        for (String adId : hosts) {
            if (!TextUtils.isEmpty(adId)) {
                preload(adId);
            }
        }
    }

    /**
     * If the stored ad for the id is READY, it is marked as taken and a replacement starts
     * loading. If it is LOADING, no second load starts and a fresh ad is returned. If it is
     * missing or in another state such as LOAD_FAILED, a new preload starts and a fresh ad is
     * still returned.
     */
    public T nextAd() {
        String adId = nextHost();
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        T ad = preloaded.get(adId);
        if (ad != null && ad.state == BaseAd.AdState.READY) {
            ad.isCached = false;
            ad.hasCacheHit = true;
            preload(adId);
            return ad;
        }
        if (ad == null || ad.state != BaseAd.AdState.LOADING) {
            preload(adId);
        }
        return create(adId);
    }

    private void preload(String adId) {
        T ad = create(adId);
        ad.isPreloaded = true;
        ad.isCached = true;
        preloaded.put(adId, ad);
        TaskExecutor.runOnMainThread(ad::load);
    }
}
