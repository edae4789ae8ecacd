// Stand-in for the DU ad SDK's BannerListener: the callbacks of a banner.
package com.duapps.ad.banner;

public interface BannerListener {
    void onError(String message);

    void onAdLoaded();
}
