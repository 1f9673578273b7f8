/*
 * createdTime is stamped when the object is built; toString joins the three values as
 * created/started/loaded.
 */
package com.jaltalor.ad.request;

/** 一次请求的时间点（毫秒），0 表示尚未发生。 */
public class RequestState {
    public volatile long createdTime = System.currentTimeMillis();
    public volatile long startedTime;
    public volatile long loadedTime;

    @Override
    public String toString() {
        return createdTime + "/" + startedTime + "/" + loadedTime;
    }
}
