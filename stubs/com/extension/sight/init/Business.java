// Stand-in for the third-party monetisation SDK's Business lifecycle hooks: they do nothing.
package com.extension.sight.init;

import android.app.Activity;

public class Business {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
