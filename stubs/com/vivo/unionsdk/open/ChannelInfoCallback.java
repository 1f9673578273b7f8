// Stand-in for the vivo union SDK's channel info callback: a plain placeholder, not the real SDK.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onReadResult(String channel);
}
