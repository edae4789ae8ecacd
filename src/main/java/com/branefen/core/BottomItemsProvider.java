/*
 * Builds the fixed, ordered list of ten editing tools for the bottom bar, each a BaseItem with a
 * name key, an icon path of type ASSERT and a localized label. toItemList copies the items into a
 * fresh MaterialItem2 list for adapters such as BottomBarAdapter.
 */
package com.branefen.core;

import android.content.Context;

import com.melralin.stylesnappic.R;

import java.util.ArrayList;
import java.util.List;

public class BottomItemsProvider {
    private List<BaseItem> items;
    private Context context;

    public BottomItemsProvider(Context c) {
        // The context is set before the createItem calls because each label is resolved through
        // context.getString.
        context = c;
        items = new ArrayList<>();
        items.add(createItem("crop", "bottombar/ic_editor_normal.png", R.string.bottom_editor));
        items.add(createItem("filter", "bottombar/ic_filter_normal.png", R.string.bottom_filter));
        items.add(createItem("effect", "bottombar/ic_effect_normal.png", R.string.bottom_effect));
        items.add(createItem("mosaic", "bottombar/ic_mosaic_normal.png", R.string.bottom_mosaic));
        items.add(createItem("sticker", "bottombar/ic_sticker_normal.png", R.string.bottom_sticker));
        items.add(createItem("text", "bottombar/ic_text_normal.png", R.string.bottom_text));
        items.add(createItem("beauty", "bottombar/ic_whiten_normal.png", R.string.bottom_beauty));
        items.add(createItem("stretch", "bottombar/ic_stretch_normal.png", R.string.bottom_stretch));
        items.add(createItem("slimbody", "bottombar/ic_slimBody_normal.png", R.string.bottom_slimbody));
        items.add(createItem("bodyshaper", "bottombar/ic_enlarge_normal.png", R.string.libui_barview_title_bodyshaper));
    }

    /**
     * Builds a new list on each call, but its elements are the same BaseItem objects, so changing
     * an item shows through both lists.
     */
    public List<MaterialItem2> toItemList() {
        List<MaterialItem2> list = new ArrayList<>();
        for (BaseItem item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * name is the tool key, res is stored as the icon file name, and id is a string resource read
     * at once for the label.
     */
    private BaseItem createItem(String name, String res, int id) {
        BaseItem item = new BaseItem();
        item.setName(name);
        item.setIconFileName(res);
        item.setIconType(MaterialItem2.IconType.ASSERT);
        item.setShowText(context.getString(id));
        return item;
    }


    /**
     * Returns the internal list itself, so adding or removing here changes what later toItemList
     * calls copy.
     */
    public List<BaseItem> getItems() {
        return items;
    }

}
