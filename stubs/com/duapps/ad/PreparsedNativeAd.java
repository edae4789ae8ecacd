// Stand-in for the DU ad SDK's NativeAd made from a pre-parsed AdInfo.
package com.duapps.ad;

import android.content.Context;

import com.duapps.ad.entity.strategy.NativeAd;

public class PreparsedNativeAd implements NativeAd {
    private final AdInfo adInfo;

    public PreparsedNativeAd(Context context, AdInfo adInfo, DuAdDataCallBack callback, String impressionType) {
        this.adInfo = adInfo;
    }

    @Override
    public Object getRealData() {
        return adInfo;
    }
}
