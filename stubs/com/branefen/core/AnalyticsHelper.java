// Stand-in for the billing library's analytics helper: each event goes to the Firebase Analytics
// stand-in, which only logs it.
package com.branefen.core;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsHelper {
    private static FirebaseAnalytics analytics;

    private AnalyticsHelper() {
    }

    public static synchronized void init(Context context) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
    }

    public static void logEvent(Context context, String name, Bundle params) {
        init(context);
        analytics.logEvent(name, params);
    }
}
