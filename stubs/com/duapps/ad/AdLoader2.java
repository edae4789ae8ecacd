// Stand-in for the DU ad SDK's ad server client: no ad server is reachable, so every request reports
// its error to the callback at once; a null callback is accepted.
package com.duapps.ad;

import android.content.Context;

public class AdLoader2 {
    public static final int MODE_PREPARSE = 1;
    private static AdLoader2 instance;

    private AdLoader2() {
    }

    public static synchronized AdLoader2 getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader2();
        }
        return instance;
    }

    public void loadAds(int sourceId, String format, int count, int mode, String prefix,
                        LoadCallback<AdRequestResult> callback, String impressionType, int timeoutSeconds) {
        if (callback != null) {
            callback.onError(AdError.NO_FILL_ERROR_CODE, "no fill");
        }
    }

    public void fetchImage(String url, LoadCallback<byte[]> callback) {
        if (callback != null) {
            callback.onFailure(-1, "no ad server");
        }
    }
}
