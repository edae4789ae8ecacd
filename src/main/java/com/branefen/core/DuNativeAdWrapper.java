/*
 * Adapts a DuNativeAd to the AdData text fields, returning empty strings, or null for the rating,
 * when no ad is wrapped.
 */
package com.branefen.core;

import com.duapps.ad.DuNativeAd;

public class DuNativeAdWrapper implements AdData {
    DuNativeAd nativeAd;

    public DuNativeAdWrapper(DuNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public Object getObject() {
        // Returns the raw ad so binders can cast it back to DuNativeAd.
        return nativeAd;
    }

    @Override
    public String getAdvertiser() {
        // Always empty, whether or not an ad is wrapped.
        return "";
    }

    @Override
    public String getBodyString() {
        if (nativeAd == null) {
            return "";
        }
        // The body text comes from the ad's short description.
        return nativeAd.getShortDesc();
    }

    @Override
    public Float getRating() {
        if (nativeAd == null) {
            return null;
        }
        return nativeAd.getRatings();
    }

    @Override
    public String getTitle() {
        if (nativeAd == null) {
            return "";
        }
        return nativeAd.getTitle();
    }

    @Override
    public String getCallToAction() {
        if (nativeAd == null) {
            return "";
        }
        return nativeAd.getCallToAction();
    }
}
