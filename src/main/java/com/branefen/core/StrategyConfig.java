package com.branefen.core;

import org.json.JSONObject;

/**
 * What a StrategyFetcher fetches: one service of the strategy answer (the "service_&lt;name&gt;"
 * block), whether the 4-hour cache may answer, and who hears the outcome.
 */
public class StrategyConfig {

    /**
     * Told the strategy JSON (a cached service block, or the whole answer of a request) or,
     * failing that, why none came.
     */
    public interface StrategyListener {
        void onJsonReceived(JSONObject json);

        void onResult(FetchResult result);
    }

    private static final String KEY_PREFIX = "strategy_";

    private final String service;
    private final boolean cacheDisabled;
    private final StrategyListener listener;

    public StrategyConfig(String service, boolean cacheDisabled, StrategyListener listener) {
        this.service = service;
        this.cacheDisabled = cacheDisabled;
        this.listener = listener;
    }

    /**
     * The storage key of a service name (the part after "service_").
     */
    public String getKeyFor(String service) {
        return KEY_PREFIX + service;
    }

    /** The storage key of this config's own service. */
    public String getCacheKey() {
        return getKeyFor(service);
    }

    public boolean isCacheDisabled() {
        return cacheDisabled;
    }

    public StrategyListener getListener() {
        return listener;
    }
}
