/*
 * Holds one sticker entry: five strings read from a config JSON object, plus an image and a list
 * of sticker file names that StickerManager2.parseStickers fills in later. fromJson builds an
 * entry, fillMap exports the five config fields into a map, and toString prints them for logs.
 */
package com.branefen.core;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerEntity {
    private String name;
    private String icon;
    private String path;
    private String zip;
    private String material;
    /**
     * Not part of the config JSON; copied from the matching StickerInfo during parsing.
     */
    private String image;
    /**
     * File names in the entry's material directory, set by parseStickers from File.list(); null
     * until then.
     */
    private String[] stickers;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String[] getStickers() {
        return stickers;
    }

    public void setStickers(String[] stickers) {
        this.stickers = stickers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    /**
     * Every key is required: getString throws JSONException for a missing key, so no entry comes
     * back half-filled and the result is never null; image and stickers stay null.
     */
    public static StickerEntity fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        StickerEntity entity = new StickerEntity();
        entity.setIcon(jsonObject.getString("icon"));
        entity.setName(jsonObject.getString("name"));
        entity.setMaterial(jsonObject.getString("material"));
        entity.setPath(jsonObject.getString("path"));
        entity.setZip(jsonObject.getString("zip"));
        return entity;
    }

    /**
     * A null entity leaves the map untouched. Otherwise all five keys are written, overwriting
     * earlier values, and a null or empty field becomes "", so the map never holds null for them.
     */
    public static void fillMap(StickerEntity entity, HashMap<String, Object> map) {
        if (entity == null) return;
        if (TextUtils.isEmpty(entity.getName())) {
            map.put("name", "");
        } else {
            map.put("name", entity.getName());
        }

        if (TextUtils.isEmpty(entity.getIcon())) {
            map.put("icon", "");
        } else {
            map.put("icon", entity.getIcon());
        }

        if (TextUtils.isEmpty(entity.getPath())) {
            map.put("path", "");
        } else {
            map.put("path", entity.getPath());
        }

        if (TextUtils.isEmpty(entity.getZip())) {
            map.put("zip", "");
        } else {
            map.put("zip", entity.getZip());
        }

        if (TextUtils.isEmpty(entity.getMaterial())) {
            map.put("material", "");
        } else {
            map.put("material", entity.getMaterial());
        }
    }

    @Override
    public String toString() {
        // image is left out; a null stickers array prints as null.
        return "StickerStoreEntity{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", path='" + path + '\'' +
                ", zip='" + zip + '\'' +
                ", material='" + material + '\'' +
                ", stickers=" + Arrays.toString(stickers) +
                '}';
    }
}
