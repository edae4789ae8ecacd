// Stand-in for the DU ad SDK's InterstitialAd: it never fills, so load reports onAdFail at once;
// a null listener is accepted.
package com.duapps.ad;

import android.content.Context;

public class InterstitialAd {
    public enum Type {
        SCREEN
    }

    private InterstitialListener listener;

    public InterstitialAd(Context context, int placementId, Type type) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onAdFail(AdError.NO_FILL_ERROR_CODE);
        }
    }

    public boolean isReadyToShow() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
