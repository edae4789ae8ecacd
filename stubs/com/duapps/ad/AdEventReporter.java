// Stand-in for the DU ad SDK's AdEventReporter: ad event reports, which go nowhere here.
package com.duapps.ad;

import android.content.Context;

public class AdEventReporter {
    public static void reportClick(Context context, int sourceId, String impressionType) {
    }

    public static void reportImpression(Context context, int sourceId, String impressionType) {
    }

    public static void reportDailyStat(Context context, int sourceId, String placementIds, String impressionType) {
    }
}
