// Stand-in for the DU ad SDK's PreparsedAdCacheManager: the pre-parsed ads it keeps. None are kept here.
package com.duapps.ad;

import android.content.Context;

import java.util.List;

public class PreparsedAdCacheManager {
    private static PreparsedAdCacheManager instance;

    private PreparsedAdCacheManager() {
    }

    public static synchronized PreparsedAdCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreparsedAdCacheManager();
        }
        return instance;
    }

    public void removeAds(List<AdInfo> ads) {
    }
}
