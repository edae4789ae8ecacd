package com.elradex.baseutil.base.util;

import android.util.Log;

/**
 * Logcat logging for the SDK classes; the one-argument forms use the tag "LogUtils".
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    private static boolean debug = false;

    /**
     * Whether extra diagnostics (stack traces of expected failures) are wanted; off in this build.
     */
    public static boolean isDebug() {
        return debug;
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }
}
