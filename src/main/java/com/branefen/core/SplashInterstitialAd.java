package com.branefen.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elradex.sdk.adsdk.TapAd;
import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;
import com.elradex.sdk.adsdk.interfaces.IInterstitialAd;

/**
 * The splash interstitial. loadAndShow loads it and shows it once loaded; when the ad fails, is
 * closed, or has not loaded within the timeout, the target screen starts and the splash finishes.
 * That happens once per loadAndShow, although the splash also calls showIfReady on every resume.
 */
public class SplashInterstitialAd {
    private static final long LOAD_TIMEOUT_MILLIS = 5000L;
    private static final SplashInterstitialAd instance = new SplashInterstitialAd();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TapAd tapAd;
    private IInterstitialAd interstitialAd;
    private boolean loading;
    private boolean showing;
    private boolean done;

    public static SplashInterstitialAd getInstance() {
        return instance;
    }

    private SplashInterstitialAd() {
    }

    public void loadAndShow(final Activity activity, final Class<?> target) {
        handler.removeCallbacksAndMessages(null);
        interstitialAd = null;
        showing = false;
        done = false;
        loading = true;
        tapAd = new TapAd(activity, AdPlacementIds.placementHome);
        tapAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                loading = false;
                Object adObject = ad.getAdObject();
                if (adObject instanceof IInterstitialAd) {
                    interstitialAd = (IInterstitialAd) adObject;
                }
                showIfReady(activity, target);
            }

            @Override
            public void onError(Ad ad, String message) {
                loading = false;
                goOn(activity, target);
            }

            @Override
            public void onAdClose(Ad ad) {
                goOn(activity, target);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!showing) {
                    goOn(activity, target);
                }
            }
        }, LOAD_TIMEOUT_MILLIS);
        tapAd.loadInterstitialAd();
    }

    public void showIfReady(Activity activity, Class<?> target) {
        if (done || showing || loading) {
            return;
        }
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            showing = true;
            handler.removeCallbacksAndMessages(null);
            interstitialAd.show();
        } else {
            goOn(activity, target);
        }
    }

    private void goOn(Activity activity, Class<?> target) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacksAndMessages(null);
        if (tapAd != null) {
            tapAd.setAdListener(null);
        }
        tapAd = null;
        interstitialAd = null;
        activity.startActivity(new Intent(activity, target));
        activity.finish();
    }
}
