package com.branefen.core;

/**
 * A unit config as the Ad2 adapters name its parts: getId is the slot (tap) id that the adapter is
 * registered under, getAdUnitId the network's unit (placement) id.
 */
public class AdRequest2 extends AdUnitConfig {

    public AdRequest2(String tapId, String network, String adUnitId, String format) {
        super(tapId, network, adUnitId, format);
    }

    public String getId() {
        return getTapId();
    }

    public String getAdUnitId() {
        return getPlacementId();
    }
}
