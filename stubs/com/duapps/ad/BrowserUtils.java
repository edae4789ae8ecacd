// Stand-in for the DU ad SDK's browser and network helpers. No ad is ever blocked here, and no
// browser list is known.
package com.duapps.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class BrowserUtils {
    public static void refresh(Context context) {
    }

    public static void registerSource(int sourceId) {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAdBlocked(Context context, String uniqueKey) {
        return false;
    }

    public static List<String> getBrowserPackages(Context context) {
        return new ArrayList<>();
    }
}
