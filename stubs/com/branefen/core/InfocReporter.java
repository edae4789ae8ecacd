// Stand-in for the game SDK vendor's statistics client: rows for its tables are written to the log
// only and sent nowhere.
package com.branefen.core;

import android.app.Application;
import android.content.ContentValues;
import android.util.Log;

public final class InfocReporter {
    private static final String TAG = "infoc_log";

    private InfocReporter() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setServerUrl(String url) {
    }

    public static void init(Application application, String publicTable, ContentValues publicValues,
                            int productId, InfocCallback callback) {
        Log.d(TAG, "init " + publicTable + " " + productId);
    }

    public static void report(String table, ContentValues values, boolean immediate) {
        Log.d(TAG, table + " " + values);
    }

    public static void report(String table, String data, boolean immediate) {
        Log.d(TAG, table + " " + data);
    }
}
