package com.branefen.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-slot state, made on first use of a key. A slot is enabled until setEnabledFor turns it off.
 */
public class AdRegistry {
    private final ConcurrentHashMap<String, AdState> states = new ConcurrentHashMap<>();

    private AdState stateFor(String key) {
        AdState state = states.get(key);
        if (state == null) {
            AdState created = new AdState();
            state = states.putIfAbsent(key, created);
            if (state == null) {
                state = created;
            }
        }
        return state;
    }

    public ConcurrentHashMap<String, AdState> getStates() {
        return states;
    }

    public ArrayList<AdNetworkAdapter.Ad2> getAdaptersFor(String key) {
        return stateFor(key).adapters;
    }

    public boolean isEnabledFor(String key) {
        AdState state = states.get(key);
        return state == null || state.enabled;
    }

    public void setEnabledFor(String key, boolean enabled) {
        stateFor(key).enabled = enabled;
    }

    /**
     * The timer is a Handler on the looper of the thread that first asks for it.
     */
    public synchronized AdTimer getTimerFor(String key) {
        AdState state = stateFor(key);
        if (state.timer == null) {
            state.timer = new AdTimer();
        }
        return state.timer;
    }

    public Handler getHandlerFor(String key) {
        return getTimerFor(key);
    }
}
