/*
 * MosaicGroup is a MaterialItem2 that bundles a list of BaseStickerItem entries with an optional
 * header item and a GroupType tag.
 */
package com.branefen.core;

import java.util.ArrayList;
import java.util.List;

public class MosaicGroup extends MaterialItem2 {

    private GroupType type;
    /**
     * Starts as an empty list, so getItems returns null only after setItems(null).
     */
    private List<BaseStickerItem> items = new ArrayList<>();
    private BaseStickerItem header;

    public GroupType getType() {
        return type;
    }

    public void setType(GroupType type) {
        this.type = type;
    }

    public List<BaseStickerItem> getItems() {
        return items;
    }

    public void setItems(List<BaseStickerItem> items) {
        this.items = items;
    }

    public BaseStickerItem getHeader() {
        return header;
    }

    public void setHeader(BaseStickerItem header) {
        this.header = header;
    }

    public enum GroupType {
        VPBANNER,
        TITLE,
        NORMAL
    }
}
