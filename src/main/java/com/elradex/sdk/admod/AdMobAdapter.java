/*
 * Plugs AdMob into the mediation layer: an instance creates or reuses the AdMob ad object for each
 * request and loads it. Construction fails unless the AdMob SDK is present, and then initializes
 * MobileAds once, guarded by a static flag. The four load methods share one pattern. Each looks up
 * an ad already registered with MediationManager for the request, or else creates the
 * type-specific ad and registers it under the request id, and then loads it with the listener
 * given to setAdListener.
 */
package com.elradex.sdk.admod;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.elradex.baseutil.base.util.LogUtils;
import com.branefen.core.AdMobBannerAd;
import com.branefen.core.AdMobInterstitialAd;
import com.branefen.core.AdMobNativeAd;
import com.branefen.core.AdMobVideoAd;
import com.branefen.core.AdNetworkAdapter;
import com.branefen.core.AdRequest2;
import com.branefen.core.ErrorLogger;
import com.branefen.core.MediationManager;

public class AdMobAdapter extends AdNetworkAdapter.AdapterFactory {
    private static boolean initialized;
    private AdNetworkAdapter.AdListener2 adListener;

    public AdMobAdapter() throws ClassNotFoundException {
        // Fails when the AdMob SDK is not on the classpath.
        Class.forName("com.google.android.gms.ads.InterstitialAd");
        init(MediationManager.getContext(), null);
    }

    @Override
    public void init(Context context, Bundle bundle) {
        // The static flag is set before the work, so later instances and calls skip it even if
        // reading the key failed. The method uses MediationManager's context, not its arguments.
        if (initialized) return;
        initialized = true;
        String admobKey = null;
        try {
            admobKey = MediationManager.getContext().getPackageManager().getApplicationInfo(
                    MediationManager.getContext().getPackageName(), PackageManager.GET_META_DATA).
                    metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            LogUtils.i("admobKey : " + admobKey);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        MobileAds.initialize(MediationManager.getContext(), admobKey);
    }

    @Override
    public boolean loadInterstitialAd(AdRequest2 adRequest) {
        // A reused ad is re-initialized with this request and the current listener, so a listener
        // set after the ad was created is picked up.
        AdNetworkAdapter.Ad2 ad = MediationManager.findAdapter(adRequest);
        if (null == ad) {
            ad = new AdMobInterstitialAd(adRequest, adListener);
            MediationManager.addAdapter(adRequest.getId(), ad);
        } else {
            ad.init(adRequest, adListener);
        }
        return ad.load();
    }

    @Override
    public boolean loadBannerAd(AdRequest2 adRequest) {
        AdNetworkAdapter.Ad2 ad = MediationManager.findAdapter(adRequest);
        if (null == ad) {
            ad = new AdMobBannerAd(adRequest, adListener);
            MediationManager.addAdapter(adRequest.getId(), ad);
        } else {
            ad.init(adRequest, adListener);
        }
        return ad.load();
    }

    @Override
    public boolean loadNativeAd(AdRequest2 adRequest) {
        AdNetworkAdapter.Ad2 ad = MediationManager.findAdapter(adRequest);
        if (null == ad) {
            ad = new AdMobNativeAd(adRequest, adListener);
            MediationManager.addAdapter(adRequest.getId(), ad);
        } else {
            ad.init(adRequest, adListener);
        }
        return ad.load();
    }

    @Override
    public synchronized boolean loadVideoAd(AdRequest2 adRequest) {
        AdNetworkAdapter.Ad2 ad = MediationManager.findAdapter(adRequest);
        if (null == ad) {
            ad = new AdMobVideoAd(adRequest, adListener);
            MediationManager.addAdapter(adRequest.getId(), ad);
        } else {
            ad.init(adRequest, adListener);
        }
        return ad.load();
    }

    @Override
    public void setAdListener(AdNetworkAdapter.AdListener2 listener) {
        // Ads created before this call keep the old listener until their next load re-initializes
        // them.
        adListener = listener;
    }
}
