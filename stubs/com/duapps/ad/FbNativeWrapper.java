// Stand-in for the DU ad SDK's wrapper of a Facebook native ad as its NativeAd.
package com.duapps.ad;

import android.content.Context;

import com.duapps.ad.entity.strategy.NativeAd;

public class FbNativeWrapper implements NativeAd {
    private final com.facebook.ads.NativeAd nativeAd;

    public FbNativeWrapper(com.facebook.ads.NativeAd nativeAd, Context context, int sourceId, long loadedAtMillis) {
        this.nativeAd = nativeAd;
    }

    @Override
    public Object getRealData() {
        return nativeAd;
    }
}
