package com.branefen.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs show tasks on the main thread: at once when showNow, else after the ad on screen closes
 * (AdShowManager.onAdClosed).
 */
public class AdDispatcher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void dispatch(ShowAdTask task, boolean showNow) {
        if (showNow) {
            MAIN.post(task);
        } else {
            AdShowManager.getInstance().enqueue(task);
        }
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }
}
