package com.branefen.core;

import com.duapps.ad.InterstitialAd;

/**
 * Shows one loaded Baidu interstitial when run.
 */
public class ShowAdTask implements Runnable {
    private final InterstitialAd interstitialAd;

    public ShowAdTask(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void run() {
        interstitialAd.show();
    }
}
