package com.branefen.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the sticker panel: a bundled group, a downloaded pack (its stickers are files), or a
 * store pack that is not downloaded yet (no stickers; it carries its StickerInfo).
 */
public class StickerPackage {

    private String name;
    private MaterialItem2 icon;
    private List<MaterialItem2> items = new ArrayList<MaterialItem2>();
    private StickerInfo info;
    private int startIndex;

    public StickerPackage(String name, MaterialItem2 icon, List<MaterialItem2> items) {
        this.name = name;
        this.icon = icon;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * A store pack: no stickers until it is downloaded.
     */
    public StickerPackage(StickerInfo info, MaterialItem2 icon) {
        this(info.getName(), icon, null);
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public List<MaterialItem2> getItems() {
        return items;
    }

    public StickerInfo getInfo() {
        return info;
    }

    /**
     * A store pack the user has not downloaded.
     */
    public boolean isNew() {
        return info != null;
    }

    public boolean isLocked() {
        return info != null && info.getIsLock() == 1;
    }

    public int getStartIndex() {
        return startIndex;
    }

    void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * A fresh bitmap of the group icon (the adapter recycles it), or null when there is none.
     */
    public Bitmap loadIcon(ImageView iconView, ImageView newBadge) {
        return icon == null ? null : icon.getIconBitmap();
    }
}
