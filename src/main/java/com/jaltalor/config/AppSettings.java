/*
 * Plain holder of app identifiers and service endpoint URLs, all public strings without
 * initializers, so any field never assigned stays null. Only the protocol and privacy URLs have
 * getters; everything else is read or written directly on the fields.
 */
package com.jaltalor.config;

import com.ByteStringDecoder;

public class AppSettings {
    public String appId;
    public String mediaId;
    public String umengKey;
    public String tdAppId;
    public String protocolUrl;
    public String privacyUrl;
    public String configUrl;
    public String adActiveUrl;
    public String adStateReportUrl;
    public String slsTokenUrl;
    public String adSourceId;

    public String getProtocolUrl() {
        return this.protocolUrl;
    }

    public String getPrivacyUrl() {
        return this.privacyUrl;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order, each after a decoded label; string concatenation
        // renders a null field as the text "null" instead of throwing.
        return ByteStringDecoder.decode(new byte[]{}, "") + this.appId + ""
                + ByteStringDecoder.decode(new byte[]{}, "") + this.mediaId + ""
                + ByteStringDecoder.decode(new byte[]{}, "") + this.umengKey + ""
                + ByteStringDecoder.decode(new byte[]{}, "") + this.tdAppId + ""
                + ByteStringDecoder.decode(new byte[]{}, "") + this.protocolUrl + ""
                + ByteStringDecoder.decode(new byte[]{}, "") + this.privacyUrl + ""
                + ByteStringDecoder.decode(new byte[]{}, "") + this.configUrl + ""
                + ByteStringDecoder.decode(new byte[]{}, "") + this.adActiveUrl + ""
                + ByteStringDecoder.decode(new byte[]{}, "") + this.adStateReportUrl + ""
                + ByteStringDecoder.decode(new byte[]{}, "") + this.slsTokenUrl + ""
                + ByteStringDecoder.decode(new byte[]{}, "") + this.adSourceId + "";
    }
}
