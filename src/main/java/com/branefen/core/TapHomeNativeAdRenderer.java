package com.branefen.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elradex.sdk.adsdk.TapAd;
import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;

/**
 * Loads a native ad into a container. The container stays hidden until an ad view arrives, so
 * with no fill nothing shows and nothing waits.
 */
public class TapHomeNativeAdRenderer {
    private static final TapHomeNativeAdRenderer instance = new TapHomeNativeAdRenderer();

    public static TapHomeNativeAdRenderer getInstance() {
        return instance;
    }

    private TapHomeNativeAdRenderer() {
    }

    public void loadAd(Activity activity, final ViewGroup container, String placementId) {
        if (container == null) {
            return;
        }
        container.setVisibility(View.GONE);
        TapAd tapAd = new TapAd(activity, placementId);
        tapAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Object adObject = ad.getAdObject();
                if (adObject instanceof View) {
                    View adView = (View) adObject;
                    if (adView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    container.removeAllViews();
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);
                }
            }
        });
        tapAd.loadNativeAd();
    }
}
