// Stand-in for the DU ad SDK's ActionTracker: ad statistics, which go nowhere here.
package com.duapps.ad;

import android.content.Context;

public class ActionTracker {
    public static void trackAction(Context context, AdInfo adInfo) {
    }

    public static void trackLoadResult(Context context, int sourceId, int resultCode, long elapsedMillis) {
    }

    public static void trackGetAd(Context context, String result, int sourceId) {
    }

    public static void trackGetCachedAd(Context context, String result, int sourceId) {
    }

    public static void trackEmpty(Context context, int sourceId) {
    }

    public static void trackUrl(Context context, String url) {
    }
}
