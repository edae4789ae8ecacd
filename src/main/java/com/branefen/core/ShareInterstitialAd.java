package com.branefen.core;

/**
 * The interstitial of the share screen: it works as BackInterstitialAd, with its own ad.
 */
public class ShareInterstitialAd extends BackInterstitialAd {
    private static final ShareInterstitialAd instance = new ShareInterstitialAd();

    public static ShareInterstitialAd getInstance() {
        return instance;
    }

    private ShareInterstitialAd() {
    }
}
