// Stand-in for the Google Mobile Ads SDK (pre-v20 API) formats.NativeAd and its Image.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Uri getUri();
    }
}
