package com.branefen.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad slots by tap id. Nothing in the app loads a slot list, so a lookup finds none and the
 * adapters log without a slot index.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private final Map<String, AdSlot> slots = new ConcurrentHashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    public AdSlot getAdSlot(String tapId) {
        return slots.get(tapId);
    }
}
