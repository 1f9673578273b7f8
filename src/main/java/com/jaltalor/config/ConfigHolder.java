/*
 * Pairs app settings with ad ID configuration, both created empty on construction, and renders
 * them with decoded labels.
 */
package com.jaltalor.config;

import com.ByteStringDecoder;

public class ConfigHolder {
    public AppSettings appData = new AppSettings();
    public AdIdConfig adData = new AdIdConfig();

    @Override
    public String toString() {
        return ByteStringDecoder.decode(new byte[]{}, "") + this.appData
                + ByteStringDecoder.decode(new byte[]{}, "") + this.adData + "";
    }
}
