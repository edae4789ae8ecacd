// Stand-in for the DU ad SDK's InterstitialAdCallback: the events of one pooled interstitial.
package com.duapps.ad;

import com.duapps.ad.entity.strategy.NativeAd;

public interface InterstitialAdCallback {
    void onInterstitialDisplayed();

    void onInterstitialDismissed();

    void onAdClick();

    void onAdError(AdError error);

    void onAdLoaded(NativeAd nativeAd);

    void onAdImpression();
}
