/*
 * Builds the full sticker list for one group chosen by type: 0, 1 and 2 each add a fixed set of
 * bundled asset stickers, and a higher type selects a downloaded group from the supplied list,
 * offset by three. Bundled items point at asset paths, while downloaded items point at files
 * inside the group folder and are switched to the CACHE type so LocalStickerItem reads them from
 * disk. The list is filled only in the constructor; callers then page through it with getCount and
 * getItem or look an item up by name.
 */
package com.branefen.core;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerGroupSource implements ItemProvider {
    /**
     * Stickers in display order; these positions are the indices that grid pages slice in blocks
     * of ten.
     */
    private List<MaterialItem2> items = new ArrayList<MaterialItem2>();
    /**
     * Selects the set: 0 emoji, 1 heart, 2 cute, and 3 or more the downloaded group at index type
     * - 3.
     */
    private int type;
    private Context context;

    public StickerGroupSource(Context context, int type,
                              List<StickerGroup3> stickerGroups) {
        // Stored before any item is built, because createAssetSticker copies this context into
        // each item.
        this.context = context;
        items.clear();
        this.type = type;

        //emoji
        if (this.type == 0) {
            // Emoji set of 20 stickers. Names use a four-digit index from 0 while asset files are
            // numbered from 1, so emoji_0000 maps to icon_1.png and 1.png.
            items.add(createAssetSticker(this.context, "emoji_0000",
                    "stickers/emoji/icons/icon_1.png",
                    "stickers/emoji/1.png"));

            // Each icon under icons/ is the thumbnail for the image with the same number one
            // folder up.
            items.add(createAssetSticker(this.context, "emoji_0001",
                    "stickers/emoji/icons/icon_2.png",
                    "stickers/emoji/2.png"));

            items.add(createAssetSticker(this.context, "emoji_0002",
                    "stickers/emoji/icons/icon_3.png",
                    "stickers/emoji/3.png"));

            items.add(createAssetSticker(this.context, "emoji_0003",
                    "stickers/emoji/icons/icon_4.png",
                    "stickers/emoji/4.png"));

            items.add(createAssetSticker(this.context, "emoji_0004",
                    "stickers/emoji/icons/icon_5.png",
                    "stickers/emoji/5.png"));

            items.add(createAssetSticker(this.context, "emoji_0005",
                    "stickers/emoji/icons/icon_6.png",
                    "stickers/emoji/6.png"));

            items.add(createAssetSticker(this.context, "emoji_0006",
                    "stickers/emoji/icons/icon_7.png",
                    "stickers/emoji/7.png"));

            items.add(createAssetSticker(this.context, "emoji_0007",
                    "stickers/emoji/icons/icon_8.png",
                    "stickers/emoji/8.png"));

            items.add(createAssetSticker(this.context, "emoji_0008",
                    "stickers/emoji/icons/icon_9.png",
                    "stickers/emoji/9.png"));

            // From here the file numbers have two digits: emoji_0009 uses icon_10.png and 10.png.
            items.add(createAssetSticker(this.context, "emoji_0009",
                    "stickers/emoji/icons/icon_10.png",
                    "stickers/emoji/10.png"));

            items.add(createAssetSticker(this.context, "emoji_0010",
                    "stickers/emoji/icons/icon_11.png",
                    "stickers/emoji/11.png"));

            items.add(createAssetSticker(this.context, "emoji_0011",
                    "stickers/emoji/icons/icon_12.png",
                    "stickers/emoji/12.png"));
            items.add(createAssetSticker(this.context, "emoji_0012",
                    "stickers/emoji/icons/icon_13.png",
                    "stickers/emoji/13.png"));
            items.add(createAssetSticker(this.context, "emoji_0013",
                    "stickers/emoji/icons/icon_14.png",
                    "stickers/emoji/14.png"));
            items.add(createAssetSticker(this.context, "emoji_0014",
                    "stickers/emoji/icons/icon_15.png",
                    "stickers/emoji/15.png"));
            items.add(createAssetSticker(this.context, "emoji_0015",
                    "stickers/emoji/icons/icon_16.png",
                    "stickers/emoji/16.png"));
            items.add(createAssetSticker(this.context, "emoji_0016",
                    "stickers/emoji/icons/icon_17.png",
                    "stickers/emoji/17.png"));
            items.add(createAssetSticker(this.context, "emoji_0017",
                    "stickers/emoji/icons/icon_18.png",
                    "stickers/emoji/18.png"));
            items.add(createAssetSticker(this.context, "emoji_0018",
                    "stickers/emoji/icons/icon_19.png",
                    "stickers/emoji/19.png"));
            // Last emoji entry, making 20 in all, which fill exactly two pages of ten.
            items.add(createAssetSticker(this.context, "emoji_0019",
                    "stickers/emoji/icons/icon_20.png",
                    "stickers/emoji/20.png"));
        }
        //heart
        else if (this.type == 1) {
            // Heart set of 24 stickers, named heart_0000 to heart_0023 over files 1 to 24.
            items.add(createAssetSticker(this.context, "heart_0000",
                    "stickers/heart/icons/icon_1.png",
                    "stickers/heart/1.png"));

            items.add(createAssetSticker(this.context, "heart_0001",
                    "stickers/heart/icons/icon_2.png",
                    "stickers/heart/2.png"));

            items.add(createAssetSticker(this.context, "heart_0002",
                    "stickers/heart/icons/icon_3.png",
                    "stickers/heart/3.png"));

            items.add(createAssetSticker(this.context, "heart_0003",
                    "stickers/heart/icons/icon_4.png",
                    "stickers/heart/4.png"));

            items.add(createAssetSticker(this.context, "heart_0004",
                    "stickers/heart/icons/icon_5.png",
                    "stickers/heart/5.png"));

            items.add(createAssetSticker(this.context, "heart_0005",
                    "stickers/heart/icons/icon_6.png",
                    "stickers/heart/6.png"));

            items.add(createAssetSticker(this.context, "heart_0006",
                    "stickers/heart/icons/icon_7.png",
                    "stickers/heart/7.png"));

            items.add(createAssetSticker(this.context, "heart_0007",
                    "stickers/heart/icons/icon_8.png",
                    "stickers/heart/8.png"));

            items.add(createAssetSticker(this.context, "heart_0008",
                    "stickers/heart/icons/icon_9.png",
                    "stickers/heart/9.png"));

            items.add(createAssetSticker(this.context, "heart_0009",
                    "stickers/heart/icons/icon_10.png",
                    "stickers/heart/10.png"));

            items.add(createAssetSticker(this.context, "heart_0010",
                    "stickers/heart/icons/icon_11.png",
                    "stickers/heart/11.png"));

            items.add(createAssetSticker(this.context, "heart_0011",
                    "stickers/heart/icons/icon_12.png",
                    "stickers/heart/12.png"));

            items.add(createAssetSticker(this.context, "heart_0012",
                    "stickers/heart/icons/icon_13.png",
                    "stickers/heart/13.png"));

            items.add(createAssetSticker(this.context, "heart_0013",
                    "stickers/heart/icons/icon_14.png",
                    "stickers/heart/14.png"));

            items.add(createAssetSticker(this.context, "heart_0014",
                    "stickers/heart/icons/icon_15.png",
                    "stickers/heart/15.png"));

            items.add(createAssetSticker(this.context, "heart_0015",
                    "stickers/heart/icons/icon_16.png",
                    "stickers/heart/16.png"));

            items.add(createAssetSticker(this.context, "heart_0016",
                    "stickers/heart/icons/icon_17.png",
                    "stickers/heart/17.png"));

            items.add(createAssetSticker(this.context, "heart_0017",
                    "stickers/heart/icons/icon_18.png",
                    "stickers/heart/18.png"));

            items.add(createAssetSticker(this.context, "heart_0018",
                    "stickers/heart/icons/icon_19.png",
                    "stickers/heart/19.png"));

            items.add(createAssetSticker(this.context, "heart_0019",
                    "stickers/heart/icons/icon_20.png",
                    "stickers/heart/20.png"));

            items.add(createAssetSticker(this.context, "heart_0020",
                    "stickers/heart/icons/icon_21.png",
                    "stickers/heart/21.png"));

            items.add(createAssetSticker(this.context, "heart_0021",
                    "stickers/heart/icons/icon_22.png",
                    "stickers/heart/22.png"));

            items.add(createAssetSticker(this.context, "heart_0022",
                    "stickers/heart/icons/icon_23.png",
                    "stickers/heart/23.png"));

            // With the 24th heart entry the set needs three pages of ten, the last holding four
            // stickers at indices 20 to 23.
            items.add(createAssetSticker(this.context, "heart_0023",
                    "stickers/heart/icons/icon_24.png",
                    "stickers/heart/24.png"));
        }
        //cute
        else if (this.type == 2) {
            // Cute set of 20 stickers, using the same zero-based names and one-based file numbers
            // as the emoji set.
            items.add(createAssetSticker(this.context, "cute_0000",
                    "stickers/cute/icons/icon_1.png",
                    "stickers/cute/1.png"));

            items.add(createAssetSticker(this.context, "cute_0001",
                    "stickers/cute/icons/icon_2.png",
                    "stickers/cute/2.png"));

            items.add(createAssetSticker(this.context, "cute_0002",
                    "stickers/cute/icons/icon_3.png",
                    "stickers/cute/3.png"));

            items.add(createAssetSticker(this.context, "cute_0003",
                    "stickers/cute/icons/icon_4.png",
                    "stickers/cute/4.png"));

            items.add(createAssetSticker(this.context, "cute_0004",
                    "stickers/cute/icons/icon_5.png",
                    "stickers/cute/5.png"));

            items.add(createAssetSticker(this.context, "cute_0005",
                    "stickers/cute/icons/icon_6.png",
                    "stickers/cute/6.png"));

            items.add(createAssetSticker(this.context, "cute_0006",
                    "stickers/cute/icons/icon_7.png",
                    "stickers/cute/7.png"));

            items.add(createAssetSticker(this.context, "cute_0007",
                    "stickers/cute/icons/icon_8.png",
                    "stickers/cute/8.png"));

            items.add(createAssetSticker(this.context, "cute_0008",
                    "stickers/cute/icons/icon_9.png",
                    "stickers/cute/9.png"));

            items.add(createAssetSticker(this.context, "cute_0009",
                    "stickers/cute/icons/icon_10.png",
                    "stickers/cute/10.png"));

            items.add(createAssetSticker(this.context, "cute_0010",
                    "stickers/cute/icons/icon_11.png",
                    "stickers/cute/11.png"));

            items.add(createAssetSticker(this.context, "cute_0011",
                    "stickers/cute/icons/icon_12.png",
                    "stickers/cute/12.png"));

            items.add(createAssetSticker(this.context, "cute_0012",
                    "stickers/cute/icons/icon_13.png",
                    "stickers/cute/13.png"));

            items.add(createAssetSticker(this.context, "cute_0013",
                    "stickers/cute/icons/icon_14.png",
                    "stickers/cute/14.png"));

            items.add(createAssetSticker(this.context, "cute_0014",
                    "stickers/cute/icons/icon_15.png",
                    "stickers/cute/15.png"));

            items.add(createAssetSticker(this.context, "cute_0015",
                    "stickers/cute/icons/icon_16.png",
                    "stickers/cute/16.png"));

            items.add(createAssetSticker(this.context, "cute_0016",
                    "stickers/cute/icons/icon_17.png",
                    "stickers/cute/17.png"));

            items.add(createAssetSticker(this.context, "cute_0017",
                    "stickers/cute/icons/icon_18.png",
                    "stickers/cute/18.png"));

            items.add(createAssetSticker(this.context, "cute_0018",
                    "stickers/cute/icons/icon_19.png",
                    "stickers/cute/19.png"));

            // Last cute entry; 20 stickers again fill two pages.
            items.add(createAssetSticker(this.context, "cute_0019",
                    "stickers/cute/icons/icon_20.png",
                    "stickers/cute/20.png"));
        } else {
            // Other types address the downloaded groups: type 3 is the first group, and the bound
            // keeps type - 3 below the list size, so with two groups type 5 adds nothing and the
            // source stays empty.
            if(stickerGroups != null && this.type < stickerGroups.size() + 3) {
                addNameStickers(stickerGroups.get(this.type - 3));
            }
        }
    }

    /**
     * Adds one sticker per digit-named entry of the group folder, in ascending numeric order,
     * using icon.pdata as the thumbnail and main.pdata as the full image from that numbered
     * subfolder.
     */
    private void addNameStickers(StickerGroup3 group) {
        // An unavailable group contributes no stickers, so the source stays empty.
        if(group.isAvailable() == false)
            return;

        // The group path serves both as the folder to list and as the prefix of every sticker's
        // file paths.
        String path = group.getPath();
        // File.list returns null when the path is missing or not a directory; nums then stays
        // empty and no items are added.
        String[] files = new File(path).list();
        List<Integer> nums = new ArrayList<Integer>();
        if (files != null) {
            for (String file : files) {
                // Entries with other names, such as the group's group_icon.pdata, are skipped;
                // only the numbered folders hold stickers.
                if (isNumeric(file)) {
                    // Integer.valueOf drops leading zeros, so folders named 01 and 1 both become 1
                    // and yield two items with the same name and paths.
                    nums.add(Integer.valueOf(file));
                }
            }
        }

        // Sorted as numbers rather than strings, so 2 comes before 10; File.list returns names in
        // no guaranteed order.
        Collections.sort(nums);

        // Names embed the number, so findItemByName can reach a downloaded sticker by group name
        // and number.
        for (Integer num: nums) {
            // For a group named party and number 7 this gives the name party_name_7, the icon
            // <path>/7/icon.pdata and the image <path>/7/main.pdata.
            LocalStickerItem stickerItem = createAssetSticker(context, group.getName()  + "_name_" + num, group.getPath() + "/" + num + "/icon.pdata", group.getPath() + "/" + num + "/main.pdata");
            // Must follow createAssetSticker, which sets ASSERT; with CACHE, LocalStickerItem
            // decodes both paths through a FileInputStream.
            stickerItem.setImageType(MaterialItem2.IconType.CACHE);
            stickerItem.setIconType(MaterialItem2.IconType.CACHE);
            items.add(stickerItem);
        }
    }

    /**
     * Digit-only check that scans from the last character back; an empty string passes because the
     * loop never runs.
     */
    private boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Creates an item whose icon and image are both asset paths of type ASSERT; callers change the
     * types afterwards when the files live on disk.
     */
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

    /**
     * Like createAssetSticker, but also records a scale type on the item.
     */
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

    @Override
    public int getCount() {
        // 20, 24 or 20 for the bundled sets, and the number of numbered folders for a downloaded
        // group.
        return items.size();
    }

    @Override
    public MaterialItem2 getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return items.get(position);
    }

    @Override
    public MaterialItem2 findItemByName(String name) {
        // Linear scan in list order; returns the first item whose name compares equal, or null
        // when none does.
        for (int i = 0; i < items.size(); i++) {
            MaterialItem2 item = items.get(i);
            if (item.getName().compareTo(name) == 0) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the type given to the constructor, even one that selected no stickers.
     */
    public int getType() {
        return type;
    }

    @Override
    public boolean checkName(String name) {
        // Always false, whatever the name.
        return false;
    }
}
