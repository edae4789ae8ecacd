package com.branefen.core;

/**
 * A group of sticker packs in nativeapi/sticker.json: its name, id, icon and sort number.
 */
public class StickerGroup2 {

    private final String name;
    private final int id;
    private final int sortNum;
    private String icon;

    public StickerGroup2(String name, int id, int sortNum) {
        this.name = name;
        this.id = id;
        this.sortNum = sortNum;
    }

    public String getName() {
        return name;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
