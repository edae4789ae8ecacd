package com.branefen.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The Baidu (DU) SDK set-up from the server: the JSON is the SDK's init config, and every "pid"
 * value in it is a placement it covers. needsInit is true once, for the first covered key asked
 * about; an empty or unreadable config covers nothing.
 */
public class BaiduConfig {
    private final String initConfig;
    private final Set<String> placementIds = new HashSet<>();
    private boolean initialized;

    public BaiduConfig() {
        this("");
    }

    public BaiduConfig(String json) {
        this.initConfig = json;
        try {
            if (json != null && !json.isEmpty()) {
                collectPids(new JSONObject(json));
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    private void collectPids(Object node) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            JSONArray names = object.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String name = names.getString(i);
                if ("pid".equals(name)) {
                    placementIds.add(object.getString(name));
                } else {
                    collectPids(object.get(name));
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                collectPids(array.get(i));
            }
        }
    }

    public synchronized boolean needsInit(String key) {
        if (initialized || !placementIds.contains(key)) {
            return false;
        }
        initialized = true;
        return true;
    }

    public String getInitConfig() {
        return initConfig;
    }
}
