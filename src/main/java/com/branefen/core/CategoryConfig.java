package com.branefen.core;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * A JSON object as a key-value map: the body of the account requests (its toString is the JSON
 * text) and a game's "cat_cfg" entry in the catalogue.
 */
public class CategoryConfig extends LinkedHashMap<String, Object> {

    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}
