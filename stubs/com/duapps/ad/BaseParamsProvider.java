// Stand-in for the DU ad SDK's BaseParamsProvider: the tracking parameters of its requests. There are
// none here.
package com.duapps.ad;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseParamsProvider {
    public static Map<String, String> build(Context context, AdCacheStore store, boolean full) {
        return new LinkedHashMap<>();
    }
}
