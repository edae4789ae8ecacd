// Stand-in for the Firebase Cloud Messaging start-up (token request): there is no push server
// here, so start() only logs; no token is ever delivered.
package com.branefen.core;

import android.util.Log;

public class FcmInitializer {
    public void start() {
        Log.d("FCM", "push messaging not started: stand-in");
    }
}
