package com.branefen.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One sticker of a grid: its group, type and position in the group, and the item that holds its
 * pictures.
 */
public class Sticker {

    public String groupName;
    public StickerFactory.StickerType type;
    public int index;
    private final MaterialItem2 item;

    public Sticker(String groupName, StickerFactory.StickerType type, int index, MaterialItem2 item) {
        this.groupName = groupName;
        this.type = type;
        this.index = index;
        this.item = item;
    }

    /**
     * A fresh icon bitmap for the view (the grid recycles it), or null.
     */
    public Bitmap getBitmap(ImageView view) {
        return item.getIconBitmap();
    }
}
