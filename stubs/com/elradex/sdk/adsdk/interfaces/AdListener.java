// Stand-in for the in-house ad mediation SDK's AdListener: a class with no-op callbacks that callers extend.
package com.elradex.sdk.adsdk.interfaces;

public class AdListener {
    public void onError(Ad ad, String message) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onAdClose(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}
