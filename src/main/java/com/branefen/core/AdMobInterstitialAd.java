package com.branefen.core;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * An AdMob interstitial unit. A load ends in one onAdLoaded or one onError; a loaded ad younger
 * than 30 minutes is reused instead of being requested again.
 */
public class AdMobInterstitialAd implements AdNetworkAdapter.Ad2 {
    private AdRequest2 adInfo;
    private AdNetworkAdapter.AdListener2 listener;
    private InterstitialAd interstitialAd;
    private boolean loading;
    private boolean failed;
    private boolean errorReported;
    private boolean loadedFromCache;
    private long loadTime;
    private String errorCode = "";

    public AdMobInterstitialAd(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        init(adInfo, listener);
    }

    @Override
    public void init(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        this.adInfo = adInfo;
        this.listener = listener;
        loading = false;
        failed = false;
        errorReported = false;
        loadedFromCache = false;
        loadTime = 0L;
        errorCode = "";
        interstitialAd = new InterstitialAd(MediationManager.getContext());
        interstitialAd.setAdUnitId(adInfo.getAdUnitId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loading = false;
                loadTime = System.currentTimeMillis();
                if (AdMobInterstitialAd.this.listener != null) {
                    AdMobInterstitialAd.this.listener.onAdLoaded(AdMobInterstitialAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(int code) {
                loading = false;
                failed = true;
                errorCode = "6_" + code + "_" + AdErrorMessages.getErrorMessage(code);
                if (AdMobInterstitialAd.this.listener != null && !errorReported) {
                    errorReported = true;
                    AdMobInterstitialAd.this.listener.onError(AdMobInterstitialAd.this, AdErrorMessages.getErrorMessage(code));
                }
            }

            @Override
            public void onAdOpened() {
                if (AdMobInterstitialAd.this.listener != null) {
                    AdMobInterstitialAd.this.listener.onLoggingImpression(AdMobInterstitialAd.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (AdMobInterstitialAd.this.listener != null) {
                    AdMobInterstitialAd.this.listener.onAdClicked(AdMobInterstitialAd.this);
                }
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
    public AdRequest2 getAdInfo() {
        return adInfo;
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
        failed = false;
        errorReported = false;
        errorCode = "";
        loading = true;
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
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isRewarded() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isLoadedFromCache() {
        return loadedFromCache;
    }

    @Override
    public void setLoadedFromCache(boolean loadedFromCache) {
        this.loadedFromCache = loadedFromCache;
    }

    @Override
    public boolean hasFailed() {
        return failed;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public Object getAdObject() {
        return null;
    }
}
