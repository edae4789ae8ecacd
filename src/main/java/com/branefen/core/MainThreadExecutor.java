package com.branefen.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the main thread, from any thread.
 */
public class MainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Always posts, also when called on the main thread, so the runnable runs after the caller
     * returns.
     */
    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
