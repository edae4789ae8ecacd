package com.branefen.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Adapts a UnifiedNativeAd to AdData. With a null ad the text getters return "" and getRating()
 * returns null.
 */
public class GoogleNativeAdData implements AdData {
    private final UnifiedNativeAd nativeAd;

    public GoogleNativeAdData(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public Object getObject() {
        return nativeAd;
    }

    @Override
    public String getAdvertiser() {
        return nativeAd == null ? "" : nativeAd.getAdvertiser();
    }

    @Override
    public String getBodyString() {
        return nativeAd == null ? "" : nativeAd.getBody();
    }

    @Override
    public Float getRating() {
        if (nativeAd == null || nativeAd.getStarRating() == null) {
            return null;
        }
        return nativeAd.getStarRating().floatValue();
    }

    @Override
    public String getTitle() {
        return nativeAd == null ? "" : nativeAd.getHeadline();
    }

    @Override
    public String getCallToAction() {
        return nativeAd == null ? "" : nativeAd.getCallToAction();
    }
}
