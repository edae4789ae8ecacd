// Stand-in for the DU ad SDK's AdCacheStore: the placement ids it caches per source. None are known here.
package com.duapps.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdCacheStore {
    private static AdCacheStore instance;

    private AdCacheStore() {
    }

    public static synchronized AdCacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheStore();
        }
        return instance;
    }

    public static AdCacheStore get(Context context) {
        return getInstance(context);
    }

    public String getPlacementId(int sourceId) {
        return null;
    }

    public List<String> getPlacementIds(int sourceId) {
        return new ArrayList<>();
    }
}
