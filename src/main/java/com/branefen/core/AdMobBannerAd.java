package com.branefen.core;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * An AdMob 320x50 banner unit that is also its own view provider: getView() returns the AdView
 * built in init(). A load ends in one onAdLoaded or one onError.
 */
public class AdMobBannerAd extends AdMobAd implements AdNetworkAdapter.AdInfo {
    private AdView adView;

    public AdMobBannerAd(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        init(adInfo, listener);
    }

    @Override
    public void init(AdRequest2 adInfo, AdNetworkAdapter.AdListener2 listener) {
        reset(adInfo, listener);
        adView = new AdView(MediationManager.getContext());
        adView.setAdUnitId(adInfo.getAdUnitId());
        adView.setAdSize(new AdSize(320, 50));
        adView.setAdListener(new AdMobListener() {
            @Override
            public void onAdImpression() {
                reportImpression();
            }
        });
    }

    @Override
    public boolean load() {
        startLoading();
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
    public boolean isLoadedFromCache() {
        return false;
    }

    @Override
    public void setLoadedFromCache(boolean loadedFromCache) {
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
