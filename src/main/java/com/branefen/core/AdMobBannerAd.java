package com.branefen.core;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * An AdMob 320x50 banner unit that is also its own view provider: getView() returns the AdView
 * built in init(). A load ends in one onAdLoaded or one onError.
 */
public class AdMobBannerAd implements AdNetworkAdapter.Ad2, AdNetworkAdapter.AdInfo {
    private AdRequest2 adInfo;
    private AdNetworkAdapter.AdListener2 listener;
    private AdView adView;
    private boolean loading;
    private boolean failed;
    private boolean errorReported;
    private String errorCode = "";

    public AdMobBannerAd(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        init(adInfo, listener);
    }

    @Override
    public void init(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        this.adInfo = adInfo;
        this.listener = listener;
        loading = false;
        failed = false;
        errorReported = false;
        errorCode = "";
        adView = new AdView(MediationManager.getContext());
        adView.setAdUnitId(adInfo.getAdUnitId());
        adView.setAdSize(new AdSize(320, 50));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loading = false;
                if (AdMobBannerAd.this.listener != null) {
                    AdMobBannerAd.this.listener.onAdLoaded(AdMobBannerAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(int code) {
                loading = false;
                failed = true;
                errorCode = "6_" + code + "_" + AdErrorMessages.getErrorMessage(code);
                if (AdMobBannerAd.this.listener != null && !errorReported) {
                    errorReported = true;
                    AdMobBannerAd.this.listener.onError(AdMobBannerAd.this, AdErrorMessages.getErrorMessage(code));
                }
            }

            @Override
            public void onAdImpression() {
                if (AdMobBannerAd.this.listener != null) {
                    AdMobBannerAd.this.listener.onLoggingImpression(AdMobBannerAd.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (AdMobBannerAd.this.listener != null) {
                    AdMobBannerAd.this.listener.onAdClicked(AdMobBannerAd.this);
                }
            }
        });
    }

    @Override
    public AdRequest2 getAdInfo() {
        return adInfo;
    }

    @Override
    public boolean load() {
        failed = false;
        errorReported = false;
        errorCode = "";
        loading = true;
        adView.loadAd(new AdRequest.Builder().build());
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isCacheValid() {
        return true;
    }

    @Override
    public void show(boolean playAfterRewarded) {
    }

    @Override
    public AdNetworkAdapter.AdInfo getViewProvider() {
        return this;
    }

    @Override
    public String getType() {
        return AdConstants.AdFormat.banner;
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
        return false;
    }

    @Override
    public void setLoadedFromCache(boolean loadedFromCache) {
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

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void destroy() {
        adView.destroy();
    }
}
