// Stand-in for the DU ad SDK's BaseAdPool: the state shared by its ad caches.
package com.duapps.ad;

import android.content.Context;

public abstract class BaseAdPool {
    protected Context context;
    protected int sourceId;
    protected long expiredTime;
    protected String impressionType;
    protected InterstitialAdCallback listener;
    protected volatile boolean loading;
    protected volatile boolean requested;
    protected volatile boolean failed;
    protected volatile boolean destroyed;

    public BaseAdPool(Context context, int sourceId, long expiredTime, String impressionType) {
        this.context = context;
        this.sourceId = sourceId;
        this.expiredTime = expiredTime;
        this.impressionType = impressionType;
    }

    public abstract Object getNativeAd();

    public abstract int countValidAds();

    public abstract void clearAds();

    public void preload(boolean forceRefresh) {
    }

    public int getMaxPreloadCount() {
        return 1;
    }
}
