// Stand-in for the DU ad SDK's DuNativeAd: it never fills, so load reports a no-fill AdError to the
// listener at once; a null listener is accepted. Its fields stay empty.
package com.duapps.ad;

import android.content.Context;
import android.view.View;

import java.util.List;

public class DuNativeAd {
    private DuAdListener listener;

    public DuNativeAd(Context context, int placementId) {
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "no fill"));
        }
    }

    public String getTitle() {
        return null;
    }

    public String getShortDesc() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public float getRatings() {
        return 0f;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
