package com.jaltalor.ad.display;

/** 插屏展示器。 */
public class InterstitialAdShower extends InterstitialAdBase {
}
