// Stand-in for the DU ad SDK's BaseNativeAdPool: a cache of native ads.
package com.duapps.ad;

import android.content.Context;

public abstract class BaseNativeAdPool extends BaseAdPool {
    protected int poolType;

    public BaseNativeAdPool(Context context, int sourceId, long expiredTime) {
        super(context, sourceId, expiredTime, null);
    }
}
