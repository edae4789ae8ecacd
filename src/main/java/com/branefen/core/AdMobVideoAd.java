package com.branefen.core;

/**
 * An AdMob rewarded video unit: loaded and shown the same way as GoogleRewardVideoAd.
 */
public class AdMobVideoAd extends GoogleRewardVideoAd {

    public AdMobVideoAd(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        super(adInfo, listener);
    }
}
