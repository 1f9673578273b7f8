/*
 * Rotates through a list of hosts round-robin. setHosts replaces the list and picks a time-based
 * start, then each nextHost call returns one host and advances the shared index, wrapping at the
 * end.
 */
package com.jaltalor.ad.hosts;

import com.ByteStringDecoder;
import com.app.common.LogUtils;
import com.app.common.StringUtils;

public class HostPool {

    public final String name;
    private String[] hosts = {};
    private int index = 0;

    protected HostPool(String name) {
        this.name = name;
    }

    /**
     * The array is kept by reference and must not be null, since randomizeIndex reads its length
     * right after. An empty array leaves the index as it was.
     */
    protected void setHosts(String[] newHosts) {
        LogUtils.debug(name + ByteStringDecoder.decode(new byte[]{}, "") + StringUtils.joinStrings(newHosts));
        this.hosts = newHosts;
        randomizeIndex();
    }

    // Starts the round-robin at a time-based position
    private void randomizeIndex() {
        if (hosts.length != 0) {
            // Example: with three hosts and a clock reading of 1000 ms, 1000 % 3 = 1, so the
            // rotation yields host 1, then 2, then 0.
            index = (int) (System.currentTimeMillis() % hosts.length);
        }
    }

    public int size() {
        return hosts.length;
    }

    protected boolean isEmpty() {
        return hosts.length == 0;
    }

    // Returns the current index and advances it round-robin
    protected int nextIndex() {
        if (hosts.length == 0) {
            return 0;
        }
        int current = index;
        index = (index + 1) % hosts.length;
        return current;
    }

    private String hostAt(int i) {
        return hosts[i];
    }

    protected String nextHost() {
        // An empty pool yields null, which ApiHostPool.nextAd turns into no ad.
        if (hosts.length == 0) {
            return null;
        }
        return hostAt(nextIndex());
    }
}
