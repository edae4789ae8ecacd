package com.branefen.core;

import java.util.ArrayList;

/**
 * A slot's place in the slot list and its unit configs, in waterfall order.
 */
public class AdSlot {
    private final int index;
    private final ArrayList<AdUnitConfig> configs;

    public AdSlot(int index, ArrayList<AdUnitConfig> configs) {
        this.index = index;
        this.configs = configs;
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<AdUnitConfig> getConfigs() {
        return configs;
    }
}
