// Stand-in for the DU ad SDK's InterstitialListener: the callbacks of an InterstitialAd.
package com.duapps.ad;

public interface InterstitialListener {
    void onAdReceive();

    void onAdDismissed();

    void onAdPresent();

    void onAdClicked();

    void onAdFail(int errorCode);
}
