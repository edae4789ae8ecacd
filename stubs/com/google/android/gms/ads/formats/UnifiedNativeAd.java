// Stand-in for the Google Mobile Ads SDK (pre-v20 API) UnifiedNativeAd and its load listener.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
