// Stand-in for the in-house ad mediation SDK's TapAd (one ad placement): an ad never fills,
// so every load reports its error through the listener at once; a null listener is accepted.
package com.elradex.sdk.adsdk;

import android.content.Context;

import com.elradex.sdk.adsdk.interfaces.Ad;
import com.elradex.sdk.adsdk.interfaces.AdListener;

public class TapAd implements Ad {
    private final String placementId;
    private AdListener listener;

    public TapAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        reportNoFill();
    }

    public void loadNativeAd() {
        reportNoFill();
    }

    public boolean isValid() {
        return false;
    }

    @Override
    public Object getAdObject() {
        return null;
    }

    private void reportNoFill() {
        if (listener != null) {
            listener.onError(this, "no fill: " + placementId);
        }
    }
}
