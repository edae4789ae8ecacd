// Stand-in for the DU ad SDK's banner view: it never fills, so load reports onError to the listener at
// once; a null listener is accepted.
package com.duapps.ad.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BaiduBannerView extends FrameLayout {
    private BannerListener listener;

    public BaiduBannerView(Context context, int placementId, int type, BannerListener listener) {
        super(context);
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onError("no fill");
        }
    }

    public void onDestroy() {
        listener = null;
    }
}
