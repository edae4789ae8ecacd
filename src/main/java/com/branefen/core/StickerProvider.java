package com.branefen.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The groups of the sticker panel, in order: the bundled emoji, heart and cute groups, then the
 * downloaded packs (in the order given), then the recommended store packs not downloaded yet.
 */
public class StickerProvider {

    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String[] BUNDLED = {"emoji", "heart", "cute"};

    private List<StickerPackage> packages = new ArrayList<StickerPackage>();

    public StickerProvider(Context context, List<StickerEntity> downloaded) {
        for (int type = 0; type < BUNDLED.length; type++) {
            StickerGroupSource source = new StickerGroupSource(context, type, null);
            List<MaterialItem2> items = new ArrayList<MaterialItem2>();
            for (int i = 0; i < source.getCount(); i++) {
                items.add(source.getItem(i));
            }
            packages.add(new StickerPackage(BUNDLED[type], items.isEmpty() ? null : items.get(0), items));
        }

        List<String> names = new ArrayList<String>();
        if (downloaded != null) {
            for (StickerEntity entity : downloaded) {
                packages.add(createDownloaded(context, entity));
                names.add(entity.getName());
            }
        }

        for (StickerInfo info : StickerManager.getInstance().getRecommended()) {
            if (!names.contains(info.getName())) {
                packages.add(new StickerPackage(info, createStoreIcon(context, info.getIcon())));
            }
        }

        int start = 0;
        for (StickerPackage p : packages) {
            p.setStartIndex(start);
            start += p.getItems().size();
        }
    }

    /**
     * The pack's stickers are the files of its material folder, in number order (2.png before
     * 10.png); its icon is the downloaded icon file.
     */
    private StickerPackage createDownloaded(Context context, StickerEntity entity) {
        String dir = entity.getPath() + entity.getMaterial() + "/";
        List<String> files = new ArrayList<String>();
        if (entity.getStickers() != null) {
            files.addAll(Arrays.asList(entity.getStickers()));
        }
        Collections.sort(files, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int c = Long.compare(leadingNumber(a), leadingNumber(b));
                return c != 0 ? c : a.compareTo(b);
            }
        });
        List<MaterialItem2> items = new ArrayList<MaterialItem2>();
        for (String file : files) {
            items.add(createFileSticker(context, entity.getName() + "_" + file, dir + file, dir + file));
        }
        MaterialItem2 icon = createFileSticker(context, entity.getName(), entity.getPath() + entity.getIcon(), null);
        return new StickerPackage(entity.getName(), icon, items);
    }

    private static long leadingNumber(String s) {
        int i = 0;
        while (i < s.length() && i < 18 && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i == 0 ? Long.MAX_VALUE : Long.parseLong(s.substring(0, i));
    }

    private LocalStickerItem createFileSticker(Context context, String name, String iconFile, String imageFile) {
        LocalStickerItem sticker = new LocalStickerItem();
        sticker.setContext(context);
        sticker.setName(name);
        sticker.setIconFileName(iconFile);
        sticker.setIconType(MaterialItem2.IconType.CACHE);
        sticker.setImageFileName(imageFile);
        sticker.setImageType(MaterialItem2.IconType.CACHE);
        return sticker;
    }

    /**
     * A store icon in the assets ("file:///android_asset/...") is read from there; an online icon
     * is not shown before the pack is downloaded.
     */
    private MaterialItem2 createStoreIcon(Context context, String url) {
        MaterialItem2 icon = new MaterialItem2();
        icon.setContext(context);
        if (!TextUtils.isEmpty(url) && url.startsWith(ASSET_PREFIX)) {
            icon.setIconFileName(url.substring(ASSET_PREFIX.length()));
            icon.setIconType(MaterialItem2.IconType.ASSERT);
        } else {
            icon.setIconFileName(url);
            icon.setIconType(MaterialItem2.IconType.ONLINE);
        }
        return icon;
    }

    public int getGroupCount() {
        return packages.size();
    }

    public StickerPackage getPackage(int position) {
        return packages.get(position);
    }

    public int getGroupIndex(int position) {
        return position;
    }

    /**
     * Position of the group with this name, or -1.
     */
    public int getPosition(String name) {
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
