// Stand-in for the DU ad SDK's AdConfig: the cache duration, report times and shortcut names it keeps.
package com.duapps.ad;

import android.content.Context;
import android.content.SharedPreferences;

public class AdConfig {
    private static final long CACHE_DURATION_MILLIS = 60 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("duad_config", Context.MODE_PRIVATE);
    }

    public static long getCacheDuration(Context context) {
        return CACHE_DURATION_MILLIS;
    }

    public static int getNativeReportTime(Context context) {
        return prefs(context).getInt("native_report_time", 0);
    }

    public static void setNativeReportTime(Context context, int time) {
        prefs(context).edit().putInt("native_report_time", time).apply();
    }

    public static int getInterstitialReportTime(Context context) {
        return prefs(context).getInt("interstitial_report_time", 0);
    }

    public static void setInterstitialReportTime(Context context, int time) {
        prefs(context).edit().putInt("interstitial_report_time", time).apply();
    }

    public static void markInterstitialLoaded(Context context) {
    }

    public static void countInterstitialLoad(Context context) {
    }

    public static void recordShortcut(Context context, String opUrl, String name) {
        prefs(context).edit().putString("shortcut_" + opUrl, name).apply();
    }

    public static String getShortcutName(Context context, String opUrl) {
        return prefs(context).getString("shortcut_" + opUrl, null);
    }
}
