// Stand-in for the game SDK vendor's install/active statistics: written to the log only.
package com.branefen.core;

import android.util.Log;

public final class StatisticsReporter {
    private StatisticsReporter() {
    }

    public static void reportInit(String appId, String channel) {
        Log.d("gamesdk_stat", "init " + appId + " " + channel);
    }

    public static void reportActive(String appId, String channel) {
        Log.d("gamesdk_stat", "active " + appId + " " + channel);
    }
}
