// Stand-in for the Google Mobile Ads SDK (pre-v20 API) UnifiedNativeAdView: the container of a native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }
}
