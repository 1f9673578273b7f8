/*
 * Groups request factories with one retry delay.
 */
package com.jaltalor.ad.request;

import java.util.List;

/** 一组请求；全部加载完成才算就绪，否则按 delayMillis 重试。 */
public class AdRequest {
    private final List<AdRequestFactory> requests;
    private final long delayMillis;

    public AdRequest(List<AdRequestFactory> requests, long delayMillis) {
        this.requests = requests;
        this.delayMillis = delayMillis;
    }

    /**
     * Ready means every request has a nonzero loadedTime, so an empty list is ready at once; the
     * list itself must not be null.
     */
    public boolean isReady() {
        for (AdRequestFactory request : requests) {
            if (request.state.loadedTime == 0) {
                return false;
            }
        }
        return true;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public List<AdRequestFactory> getRequests() {
        return requests;
    }
}
