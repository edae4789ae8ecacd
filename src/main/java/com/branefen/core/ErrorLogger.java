package com.branefen.core;

import android.util.Log;

/**
 * The app's error sink: caught exceptions are logged with their stack trace and never rethrown.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    /**
     * A null throwable is ignored.
     */
    public static void log(Throwable t) {
        if (t != null) {
            Log.e(TAG, t.toString(), t);
        }
    }
}
