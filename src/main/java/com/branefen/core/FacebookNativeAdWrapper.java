/*
 * Adapts a Facebook NativeAd to AdData. The text getters return an empty string when the ad is
 * null. getRating returns null when there is no ad or no star rating.
 */
package com.branefen.core;

import com.facebook.ads.NativeAd;

/**
 * Facebook 原生广告的数据封装
 */
public class FacebookNativeAdWrapper implements AdData {

    NativeAd nativeAd;

    public FacebookNativeAdWrapper(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public Object getObject() {
        return nativeAd;
    }

    @Override
    public String getBodyString() {
        return nativeAd == null ? "" : nativeAd.getAdBodyText();
    }

    @Override
    public Float getRating() {
        // The rating's double value is narrowed to float and then boxed, so null can still mean
        // that no rating exists.
        return (nativeAd != null && nativeAd.getAdStarRating() != null) ? (float) nativeAd.getAdStarRating().getValue() : null;
    }

    @Override
    public String getTitle() {
        return nativeAd == null ? "" : nativeAd.getAdHeadline();
    }

    @Override
    public String getAdvertiser() {
        return nativeAd == null ? "" : nativeAd.getAdvertiserName();
    }

    @Override
    public String getCallToAction() {
        return nativeAd == null ? "" : nativeAd.getAdCallToAction();
    }
}
