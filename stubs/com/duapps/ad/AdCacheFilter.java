// Stand-in for the DU ad SDK's AdCacheFilter: it filters nothing out here.
package com.duapps.ad;

import android.content.Context;

import java.util.List;

public class AdCacheFilter {
    public static List<AdInfo> filterAds(Context context, List<AdInfo> ads) {
        return ads;
    }
}
