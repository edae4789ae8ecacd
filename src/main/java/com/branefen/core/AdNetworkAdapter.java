package com.branefen.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elradex.sdk.admod.AdMobAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The adapter types of the mediation layer, in its two forms: Ad/AdListener (built from an
 * AdUnitConfig, used by the Baidu interstitial and native adapters) and Ad2/AdListener2 (built from
 * an AdRequest2, used by the Google, AdMob and Baidu banner ads and kept in MediationManager's
 * registry).
 */
public interface AdNetworkAdapter {

    interface Ad {
        AdUnitConfig getConfig();

        void init(AdUnitConfig config, AdListener listener);

        boolean load();

        boolean isReady();

        void show(boolean silent);

        boolean isPresented();

        AdInfo getAdInfo();

        Object getNativeData();

        boolean isValid();

        boolean isLoading();

        boolean hasFailed();

        boolean isSilent();

        void setSilent(boolean silent);

        String getErrorMsg();

        String getAdType();

        boolean isRewardVideo();
    }

    interface AdListener {
        void onAdLoaded(Ad ad);

        void onLoggingImpression(Ad ad);

        void onAdClicked(Ad ad);

        void onAdClose(Ad ad);

        void onError(Ad ad, String msg);
    }

    interface Ad2 {
        AdRequest2 getAdInfo();

        void init(AdRequest2 adInfo, AdListener2 listener);

        boolean load();

        boolean isReady();

        void show(boolean playAfterRewarded);

        AdInfo getViewProvider();

        String getType();

        boolean isCacheValid();

        boolean isLoading();

        boolean isRewarded();

        boolean isPlaying();

        boolean isLoadedFromCache();

        void setLoadedFromCache(boolean loadedFromCache);

        boolean hasFailed();

        String getErrorCode();

        Object getAdObject();
    }

    interface AdListener2 {
        void onAdLoaded(Ad2 ad);

        void onLoggingImpression(Ad2 ad);

        void onAdClicked(Ad2 ad);

        void onAdClose(Ad2 ad);

        void onRewardVideoComplete(Ad2 ad);

        void onError(Ad2 ad, String msg);
    }

    /**
     * The view of an ad that shows itself in the layout (a banner).
     */
    interface AdInfo {
        View getView();

        void destroy();
    }

    /**
     * One network's loader: it creates (or reuses) the network's ad for a request and loads it.
     */
    abstract class AdapterFactory {
        /**
         * Factories by network, made on first use. A network whose SDK is missing (its factory's
         * constructor throws) or that has no factory maps to null.
         */
        private static final Map<String, AdapterFactory> factories = new HashMap<>();

        public static synchronized AdapterFactory getAdapter(AdUnitConfig config) {
            String network = config.getNetwork();
            if (!factories.containsKey(network)) {
                AdapterFactory factory = null;
                try {
                    if (AdConstants.AdNetwork.admob.equals(network)) {
                        factory = new AdMobAdapter();
                    }
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
                factories.put(network, factory);
            }
            return factories.get(network);
        }

        public abstract void init(Context context, Bundle bundle);

        public abstract boolean loadInterstitialAd(AdRequest2 adRequest);

        public abstract boolean loadBannerAd(AdRequest2 adRequest);

        public abstract boolean loadNativeAd(AdRequest2 adRequest);

        public abstract boolean loadVideoAd(AdRequest2 adRequest);

        public abstract void setAdListener(AdListener2 listener);
    }
}
