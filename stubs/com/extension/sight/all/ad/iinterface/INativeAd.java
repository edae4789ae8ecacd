// Stand-in for the third-party monetisation SDK's INativeAd: the native ad data an adapter exposes.
package com.extension.sight.all.ad.iinterface;

public interface INativeAd {
    String getCoverUrl();

    String getIconUrl();

    float getStoreRating();

    String getAdCallToAction();

    String getAdBody();

    String getAdTitle();

    Object getAdObject();

    void destory();
}
