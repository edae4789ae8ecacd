// Stand-in for the in-house ad mediation SDK's IInterstitialAd: a loaded interstitial that can be shown.
package com.elradex.sdk.adsdk.interfaces;

public interface IInterstitialAd {
    boolean isLoaded();

    void show();
}
