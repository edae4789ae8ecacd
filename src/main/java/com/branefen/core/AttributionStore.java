package com.branefen.core;

import android.content.Context;

/**
 * Keeps the install attribution string ("source####campaign####group####agencyId") in the
 * "attribution" preferences file.
 */
public class AttributionStore {
    private static final String PREFS = "attribution";
    private static final String KEY = "attribution";
    private static AttributionStore instance;

    private final Context context;

    private AttributionStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AttributionStore getInstance(Context context) {
        if (instance == null) {
            instance = new AttributionStore(context);
        }
        return instance;
    }

    public void save(String attribution) {
        PrefsUtil.putString(context, PREFS, KEY, attribution);
    }

    /**
     * Null when nothing was saved.
     */
    public String load() {
        return PrefsUtil.getString(context, PREFS, KEY);
    }
}
