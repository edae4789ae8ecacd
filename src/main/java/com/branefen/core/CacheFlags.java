package com.branefen.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When a cached download was last fetched. isExpired answers true once the window ("24hour",
 * "30min" or a number of milliseconds) has passed since markFetched, or before any fetch: the
 * caller then downloads again.
 */
public class CacheFlags {
    private static final String PREFS = "cache_flags";

    public static boolean isExpired(Context context, String key, String window) {
        long fetched = prefs(context).getLong(key, 0L);
        return System.currentTimeMillis() - fetched > millis(window);
    }

    public static void markFetched(Context context, String key, String window) {
        prefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    private static long millis(String window) {
        if (window.endsWith("hour")) {
            return Long.parseLong(window.substring(0, window.length() - 4)) * 3600000L;
        }
        if (window.endsWith("min")) {
            return Long.parseLong(window.substring(0, window.length() - 3)) * 60000L;
        }
        return Long.parseLong(window);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
