package com.branefen.core;

/**
 * An AdMob native unit: loaded the same way as GoogleNativeAd.
 */
public class AdMobNativeAd extends GoogleNativeAd {

    public AdMobNativeAd(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        super(adInfo, listener);
    }
}
