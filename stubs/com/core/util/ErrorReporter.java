/*
 * Replacement for com.core.util.ErrorReporter: writes a caught error with its stack trace to the log.
 */
package com.core.util;

import android.util.Log;

public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }
}
