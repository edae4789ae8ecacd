/*
 * MosaicItemInfo is a MaterialItem2 that keeps its own position, name, icon file, text, image file
 * and list of BaseStickerItem entries, read through the getItem accessors. The list stays null
 * until setItems or addItem is called.
 */
package com.branefen.core;

import java.util.ArrayList;
import java.util.List;

public class MosaicItemInfo extends MaterialItem2 {

    private int position;
    private String name;
    private String iconFileName;
    private String text;
    private String imageFileName;
    private List<BaseStickerItem> items;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getItemName() {
        return name;
    }

    public void setItemName(String name) {
        this.name = name;
    }

    public String getItemIconFileName() {
        return iconFileName;
    }

    public void setItemIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getItemImageFileName() {
        return imageFileName;
    }
    public void setItemImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public List<BaseStickerItem> getItems() {
        return items;
    }

    public void setItems(List<BaseStickerItem> items) {
        this.items = items;
    }

    /**
     * Creates the list on first use, so addItem works both on a new object and after
     * setItems(null).
     */
    public void addItem(BaseStickerItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

}
