package com.branefen.core;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An AdMob interstitial unit. A load ends in one onAdLoaded or one onError; a loaded ad younger
 * than 30 minutes is reused instead of being requested again.
 */
public class AdMobInterstitialAd extends AdMobAd {
    private InterstitialAd interstitialAd;
    private boolean loadedFromCache;
    private long loadTime;

    public AdMobInterstitialAd(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        init(adInfo, listener);
    }

    @Override
    public void init(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        reset(adInfo, listener);
        loadedFromCache = false;
        loadTime = 0L;
        interstitialAd = new InterstitialAd(MediationManager.getContext());
        interstitialAd.setAdUnitId(adInfo.getAdUnitId());
        interstitialAd.setAdListener(new AdMobListener() {
            @Override
            public void onAdLoaded() {
                loadTime = System.currentTimeMillis();
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                reportImpression();
            }

            @Override
            public void onAdClosed() {
                if (AdMobInterstitialAd.this.listener != null) {
                    AdMobInterstitialAd.this.listener.onAdClose(AdMobInterstitialAd.this);
                }
                AdShowManager.getInstance().onAdClosed();
            }
        });
    }

    @Override
    public boolean load() {
        if (isReady()) {
            loadedFromCache = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
            return false;
        }
        loadedFromCache = false;
        startLoading();
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return true;
    }

    @Override
    public boolean isReady() {
        return !failed && interstitialAd.isLoaded() && isCacheValid();
    }

    @Override
    public boolean isCacheValid() {
        return loadTime == 0L || System.currentTimeMillis() - loadTime < AdConstants.Timeouts.cacheValidityMs;
    }

    @Override
    public void show(boolean playAfterRewarded) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public AdNetworkAdapter.AdInfo getViewProvider() {
        return null;
    }

    @Override
    public String getType() {
        return AdConstants.AdFormat.interstitial;
    }

    @Override
    public boolean isLoadedFromCache() {
        return loadedFromCache;
    }

    @Override
    public void setLoadedFromCache(boolean loadedFromCache) {
        this.loadedFromCache = loadedFromCache;
    }
}
