/*
 * Keeps one shared pool of fallback hosts, reached through getInstance.
 */
package com.jaltalor.ad.hosts;

import com.ByteStringDecoder;

public class FallbackHostPool extends HostPool {

    private static final String poolName = ByteStringDecoder.decode(
            new byte[]{},
            ""
    );

    private static final FallbackHostPool instance = new FallbackHostPool();

    private FallbackHostPool() {
        super(ByteStringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * The override only widens the setter from protected to public.
     */
    @Override
    public void setHosts(String[] hosts) {
        super.setHosts(hosts);
    }

    public static FallbackHostPool getInstance() {
        return instance;
    }
}
