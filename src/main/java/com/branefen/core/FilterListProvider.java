package com.branefen.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.filter.gpu.GPUFilterType;

/**
 * The filters of one group of the PIP filter bar. Group 0 is the favourites: the original picture
 * first, then the liked filters from the "name,type,icon" list; 2 classic, 3 sweet, 4 lomo,
 * 5 film, 7 black and white. A filter that is in the liked list shows its like mark.
 */
public class FilterListProvider {

    private static final int GROUP_LIKE = 0;
    private static final int GROUP_CLASSIC = 2;
    private static final int GROUP_SWEET = 3;
    private static final int GROUP_LOMO = 4;
    private static final int GROUP_FILM = 5;
    private static final int GROUP_BW = 7;

    private final Context context;
    private final List<FilterItem2> items = new ArrayList<>();

    public FilterListProvider(Context context, int groupType, String likedList) {
        this.context = context;
        switch (groupType) {
            case GROUP_LIKE:
                items.add(createItem("ORI", GPUFilterType.NOFILTER, "filter/group/like.png"));
                addLiked(likedList);
                break;
            case GROUP_CLASSIC:
                addGroup("filter/group/classic.png", likedList, GPUFilterType.AMARO, GPUFilterType.BRANNAN,
                        GPUFilterType.HUDSON, GPUFilterType.KELVIN, GPUFilterType.LOFI, GPUFilterType.Y1970);
                break;
            case GROUP_SWEET:
                addGroup("filter/group/sweet.png", likedList, GPUFilterType.SURI, GPUFilterType.TAYLOR,
                        GPUFilterType.MONROE, GPUFilterType.SHIRLEY, GPUFilterType.LILIANE, GPUFilterType.MIHO,
                        GPUFilterType.AUDREY);
                break;
            case GROUP_LOMO:
                addGroup("filter/group/lomo.png", likedList, GPUFilterType.DAT_LOMO, GPUFilterType.CLARENDON,
                        GPUFilterType.DOGPATCH, GPUFilterType.RIXI, GPUFilterType.BETTY);
                break;
            case GROUP_FILM:
                addGroup("filter/group/film.png", likedList, GPUFilterType.ALSA, GPUFilterType.INGRID,
                        GPUFilterType.SOPHIA, GPUFilterType.ABAO, GPUFilterType.DAT_FENNEN,
                        GPUFilterType.DAT_QINGXIN, GPUFilterType.DAT_WEIMEI, GPUFilterType.DAT_XIAOZHEN,
                        GPUFilterType.DAT_LANDIAO);
                break;
            case GROUP_BW:
                addGroup("filter/group/bw.png", likedList, GPUFilterType.DAT_HEIBAI, GPUFilterType.GARBO,
                        GPUFilterType.HEPBURN);
                break;
            default:
                break;
        }
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Null outside 0..getCount()-1.
     */
    public MaterialItem2 getRes(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    private void addGroup(String icon, String likedList, GPUFilterType... types) {
        for (GPUFilterType type : types) {
            FilterItem2 item = createItem(displayName(type), type, icon);
            item.setIsShowLikeIcon(isLiked(likedList, item));
            items.add(item);
        }
    }

    /**
     * Each liked filter is three entries of the list: name, filter type, icon. Entries that do not
     * name a known filter type are skipped.
     */
    private void addLiked(String likedList) {
        if (TextUtils.isEmpty(likedList)) {
            return;
        }
        String[] parts = likedList.split(",");
        for (int i = 0; i + 2 < parts.length; i += 3) {
            GPUFilterType type;
            try {
                type = GPUFilterType.valueOf(parts[i + 1]);
            } catch (IllegalArgumentException e) {
                continue;
            }
            FilterItem2 item = createItem(parts[i], type, parts[i + 2]);
            item.setIsShowLikeIcon(true);
            items.add(item);
        }
    }

    private static boolean isLiked(String likedList, FilterItem2 item) {
        return !TextUtils.isEmpty(likedList)
                && likedList.contains(item.getName() + "," + item.getFilterType() + "," + item.getIconFileName());
    }

    private FilterItem2 createItem(String name, GPUFilterType type, String icon) {
        FilterItem2 item = new FilterItem2();
        item.setContext(context);
        item.setName(name);
        item.setFilterType(type);
        item.setIconFileName(icon);
        item.setIconType(MaterialItem2.IconType.ASSERT);
        item.setIsShowText(true);
        item.setShowText(name);
        return item;
    }

    /** AMARO gives "Amaro", DAT_LOMO gives "Lomo". */
    private static String displayName(GPUFilterType type) {
        String name = type.name();
        if (name.startsWith("DAT_")) {
            name = name.substring(4);
        }
        return name.charAt(0) + name.substring(1).toLowerCase();
    }
}
