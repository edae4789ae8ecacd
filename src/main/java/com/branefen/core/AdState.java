package com.branefen.core;

import java.util.ArrayList;

/**
 * What the registry keeps for one slot: its adapters in show-priority order, its timer and
 * whether the slot is enabled.
 */
public class AdState {
    final ArrayList<AdNetworkAdapter.Ad2> adapters = new ArrayList<>();
    AdTimer timer;
    boolean enabled = true;
}
