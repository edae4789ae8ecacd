package com.branefen.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Sources for the sticker grids: one per bundled group (emoji, heart, cute), all of them together,
 * or a downloaded group.
 */
public class StickerFactory {

    public enum StickerType {
        STICKER1,
        STICKER2,
        STICKER3,
        ONLINE,
        STICKERALL
    }

    private static final String[] BUNDLED = {"emoji", "heart", "cute"};

    /**
     * The type of a bundled group's name; any other name is a downloaded (ONLINE) group.
     */
    public static StickerType getStickerType(String groupName) {
        for (int i = 0; i < BUNDLED.length; i++) {
            if (BUNDLED[i].equals(groupName)) {
                return StickerType.values()[i];
            }
        }
        return StickerType.ONLINE;
    }

    /**
     * An ONLINE type has no stickers without its group.
     */
    public static StickerSource getSource(Context context, StickerType type) {
        return getSource(context, type, null);
    }

    public static StickerSource getSource(Context context, StickerType type, StickerGroup3 group) {
        List<Sticker> stickers = new ArrayList<Sticker>();
        if (type == StickerType.STICKERALL) {
            for (int i = 0; i < BUNDLED.length; i++) {
                addStickers(stickers, new StickerGroupSource(context, i, null), BUNDLED[i], StickerType.values()[i]);
            }
        } else if (type == StickerType.ONLINE) {
            if (group != null) {
                List<StickerGroup3> groups = new ArrayList<StickerGroup3>();
                groups.add(group);
                // StickerGroupSource reads the first downloaded group as its type 3
                addStickers(stickers, new StickerGroupSource(context, 3, groups), group.getName(), type);
            }
        } else {
            addStickers(stickers, new StickerGroupSource(context, type.ordinal(), null), BUNDLED[type.ordinal()], type);
        }
        return new StickerSource(stickers);
    }

    private static void addStickers(List<Sticker> stickers, StickerGroupSource source, String groupName, StickerType type) {
        for (int i = 0; i < source.getCount(); i++) {
            stickers.add(new Sticker(groupName, type, i, source.getItem(i)));
        }
    }
}
