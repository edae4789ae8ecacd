package com.branefen.core;

/**
 * One ad unit of a slot: the slot (tap) id it serves, the network, the network's placement id and
 * the format (AdConstants.AdFormat). Two configs are equal when all four match.
 */
public class AdUnitConfig {
    private final String tapId;
    private final String network;
    private final String placementId;
    private final String format;

    public AdUnitConfig(String tapId, String network, String placementId, String format) {
        this.tapId = tapId;
        this.network = network;
        this.placementId = placementId;
        this.format = format;
    }

    public String getTapId() {
        return tapId;
    }

    public String getNetwork() {
        return network;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getFormat() {
        return format;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdUnitConfig)) return false;
        AdUnitConfig other = (AdUnitConfig) o;
        return same(tapId, other.tapId) && same(network, other.network)
                && same(placementId, other.placementId) && same(format, other.format);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{tapId, network, placementId, format});
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
