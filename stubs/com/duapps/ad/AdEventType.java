// Stand-in for the DU ad SDK's AdEventType: the local broadcast actions of interstitial events.
package com.duapps.ad;

public enum AdEventType {
    INTERSTITIAL_AD_PRESENT,
    INTERSTITIAL_AD_DISMISSED;

    public String getAction(int sourceId) {
        return "com.duapps.ad." + name().toLowerCase() + "." + sourceId;
    }
}
