package com.branefen.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The effect groups of the store items, by the item's uniqid (filled when the effect catalogue
 * loads). NAME is the name of the effect bar's store link row.
 */
public class AddGroupName {

    public static final String NAME = "effect_store_add";

    private static final AddGroupName instance = new AddGroupName();

    private final Map<String, EffectGroupRes> groups = new LinkedHashMap<>();

    public static AddGroupName getInstance() {
        return instance;
    }

    public void addRes(String uniqid, EffectGroupRes res) {
        groups.put(uniqid, res);
    }

    /**
     * Null for an unknown uniqid.
     */
    public EffectGroupRes findRes(String uniqid) {
        return groups.get(uniqid);
    }

    public void clear() {
        groups.clear();
    }
}
