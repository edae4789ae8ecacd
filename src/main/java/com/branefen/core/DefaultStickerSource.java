/*
 * Builds cover items for a sticker picker: when type is 0, the first sticker of each bundled
 * emoji, heart and cute set, then, for any type, one icon per available downloaded group. The
 * constructor also refills a static page-count table, which holds three fixed entries followed by
 * one per listable group at ten stickers per page, and getPageCount reads it without an instance.
 * Because that table is static, the most recently built instance decides what every caller of
 * getPageCount sees.
 */
package com.branefen.core;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultStickerSource implements ItemProvider {
    private List<MaterialItem2> items = new ArrayList<MaterialItem2>();
    private int type;
    private Context context;
    /**
     * Indexed like the sticker types: 0 to 2 for the bundled sets, then downloaded groups in list
     * order from index 3, the same offset StickerGroupSource applies with type - 3.
     */
    private static List<Integer> pageCounts = new ArrayList<>();

    public DefaultStickerSource(Context context, int type,
                                List<StickerGroup3> stickerGroups) {
        this.context = context;
        this.type = type;
        items.clear();
        // Cleared first so repeated construction does not stack entries; 2, 3 and 2 are the 20, 24
        // and 20 bundled stickers at ten per page, rounded up.
        pageCounts.clear();
        pageCounts.add(2);
        pageCounts.add(3);
        pageCounts.add(2);

        if (this.type == 0) {
            items.add(createAssetSticker(this.context, "emoji_0000",
                    "stickers/emoji/icons/icon_1.png",
                    "stickers/emoji/1.png"));
            items.add(createAssetSticker(this.context, "heart_0000",
                    "stickers/heart/icons/icon_1.png",
                    "stickers/heart/1.png"));
            items.add(createAssetSticker(this.context, "cute_0000",
                    "stickers/cute/icons/icon_1.png",
                    "stickers/cute/1.png"));
        }

        if(stickerGroups != null) {
            for (StickerGroup3 groups : stickerGroups) {
                addGroupIcon(groups);
                String path = groups.getPath();
                // File.list returns null for a missing or non-directory path, and such a group
                // adds no page-count entry.
                String[] files = new File(path).list();
                if (files != null) {
                    int number = 0;
                    for (String file : files) {
                        // Counts the same digit-only entries that StickerGroupSource turns into
                        // stickers.
                        if (isNumeric(file)) {
                            number++;
                        }
                    }

                    // ten stickers per page, rounded up
                    int pageC = 0;
                    // Worked case: 23 entries give 2.3, which truncates to 2 and is bumped to 3;
                    // exactly 20 gives 2.0 and stays 2; no entries give 0.
                    float res = number / 10.0F;
                    pageC = (int)res;
                    if(res > pageC) {
                        pageC++;
                    }
                    pageCounts.add(pageC);
                }
            }
        }
    }

    /**
     * Adds a cover item named after the group, using group_icon.pdata in the group folder as both
     * icon and image; an unavailable group gets no cover.
     */
    private void addGroupIcon(StickerGroup3 groups) {
        if(groups.isAvailable() == false)
            return;

        LocalStickerItem stickerItem = createAssetSticker(context, groups.getName() + "_group_icon",  groups.getPath() + "/group_icon.pdata", groups.getPath() + "/group_icon.pdata");
        // These overwrite the ASSERT types that createAssetSticker set, so LocalStickerItem reads
        // the path from disk.
        stickerItem.setImageType(MaterialItem2.IconType.CACHE);
        stickerItem.setIconType(MaterialItem2.IconType.CACHE);
        items.add(stickerItem);
    }

    /**
     * True only when every character is a digit; an empty string also passes, because the loop
     * body never runs.
     */
    private boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }
        return true;
    }

    protected LocalStickerItem createAssetSticker(Context context, String name, String iconFile,
                                                  String imageFile) {
        LocalStickerItem sticker = new LocalStickerItem();
        sticker.setContext(this.context);
        sticker.setName(name);
        sticker.setIconFileName(iconFile);
        sticker.setIconType(MaterialItem2.IconType.ASSERT);
        sticker.setImageFileName(imageFile);
        sticker.setImageType(MaterialItem2.IconType.ASSERT);
        return sticker;
    }

    protected LocalStickerItem createScaledAssetSticker(String name, BaseItem.ScaleType scaleType,
                                                  String iconFile, String imageFile) {
        LocalStickerItem sticker = new LocalStickerItem();
        sticker.setContext(this.context);
        sticker.setName(name);
        sticker.setIconFileName(iconFile);
        sticker.setIconType(MaterialItem2.IconType.ASSERT);
        sticker.setImageFileName(imageFile);
        sticker.setImageType(MaterialItem2.IconType.ASSERT);
        sticker.setScaleType(scaleType);
        return sticker;
    }

    public static int getPageCount(int groupId) {
        // Falls back to 2 when the table is too short, e.g. groupId 5 when the table has four
        // entries.
        if(pageCounts.size() > groupId)
            return pageCounts.get(groupId);

        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MaterialItem2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public MaterialItem2 findItemByName(String name) {
        // Linear scan that returns the first item whose name compares equal, or null when none
        // does.
        for (int i = 0; i < items.size(); i++) {
            MaterialItem2 item = items.get(i);
            if (item.getName().compareTo(name) == 0) {
                return item;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean checkName(String name) {
        return false;
    }
}
