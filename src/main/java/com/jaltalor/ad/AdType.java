/*
 * Each ad kind carries a fixed snake_case name, which BaseAd.getTypeName returns once an ad's
 * adType is set.
 */
package com.jaltalor.ad;

/** 广告类型，typeName 为上报用的名字。 */
public enum AdType {
    SPLASH("splash"),
    NATIVE_EXPRESS("native_express"),
    INTERSTITIAL("interstitial"),
    REWARD_VIDEO("reward_video"),
    FLOAT_ICON("float_icon");

    public final String typeName;

    AdType(String typeName) {
        this.typeName = typeName;
    }
}
