package com.branefen.core;

import android.content.Context;

import com.elradex.sdk.adsdk.TapAd;
import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.elradex.sdk.adsdk.interfaces.IInterstitialAd;

/**
 * Preloads the interstitial shown when a screen is left or a picture is saved. show shows the
 * loaded ad and forwards its events to the listener; with no ad loaded the listener's onError
 * fires at once, so the caller goes on. A null listener is accepted.
 */
public class BackInterstitialAd {
    private static final BackInterstitialAd instance = new BackInterstitialAd();

    private TapAd tapAd;
    private IInterstitialAd interstitialAd;
    private AdListener showListener;

    public static BackInterstitialAd getInstance() {
        return instance;
    }

    protected BackInterstitialAd() {
    }

    public void loadInterstitialAd(Context context, String placementId) {
        release();
        tapAd = new TapAd(context, placementId);
        tapAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Object adObject = ad.getAdObject();
                if (adObject instanceof IInterstitialAd) {
                    interstitialAd = (IInterstitialAd) adObject;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (showListener != null) {
                    showListener.onAdClicked(ad);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (showListener != null) {
                    showListener.onLoggingImpression(ad);
                }
            }

            @Override
            public void onAdClose(Ad ad) {
                AdListener listener = showListener;
                release();
                if (listener != null) {
                    listener.onAdClose(ad);
                }
            }
        });
        tapAd.loadInterstitialAd();
    }

    public void showInterstitialAd(AdListener listener) {
        if (tapAd != null && tapAd.isValid() && interstitialAd != null && interstitialAd.isLoaded()) {
            showListener = listener;
            interstitialAd.show();
            return;
        }
        if (listener != null) {
            listener.onError(tapAd, "no ad loaded");
        }
    }

    public void release() {
        if (tapAd != null) {
            tapAd.setAdListener(null);
        }
        tapAd = null;
        interstitialAd = null;
        showListener = null;
    }
}
