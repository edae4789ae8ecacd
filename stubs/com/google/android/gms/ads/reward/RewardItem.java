// Stand-in for the Google Mobile Ads SDK (pre-v20 API) RewardItem.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();

    String getType();
}
