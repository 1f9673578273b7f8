/*
 * Interstitial slot built on BaseInterstitialAd with its own label and the INTERSTITIAL type. The
 * attachAd hook only starts loading the SDK ad it is handed.
 */
package com.jaltalor.ad.vivo;

import com.jaltalor.ad.AdType;
import com.jaltalor.ad.display.InterstitialAdShower;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

/** 插屏广告（cp 广告位）。 */
public class InterstitialAd extends BaseInterstitialAd {

    public InterstitialAd(String adId) {
        super(adId, "interstitial ");
        adType = AdType.INTERSTITIAL;
    }

    /**
     * Unlike the setters in the other ad classes, this one stores null as given.
     */
    public void setShower(InterstitialAdShower shower) {
        this.shower = shower;
    }

    @Override
    protected void attachAd(UnifiedVivoInterstitialAd interstitialAd) {
        interstitialAd.loadAd();
    }
}
