/*
 * Request description whose key always equals its name, each with its own RequestState created at
 * construction.
 */
package com.jaltalor.ad.request;

/** 队列中的一个加载请求：key 决定加载器，delayMillis 后执行。 */
public class AdRequestFactory {
    public final String key;
    public final String name;
    public final RequestState state = new RequestState();
    public final long delayMillis;

    private AdRequestFactory(String name, long delayMillis) {
        this.key = name;
        this.name = name;
        this.delayMillis = delayMillis;
    }

    /**
     * Same as asking for a delay of 0.
     */
    public static AdRequestFactory create(String name) {
        return create(name, 0);
    }

    public static AdRequestFactory create(String name, long delayMillis) {
        return new AdRequestFactory(name, delayMillis);
    }
}
