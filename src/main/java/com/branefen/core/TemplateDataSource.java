/*
 * Base for in-memory item lists built from asset files. The constructor creates the list and at
 * once calls loadItems, where subclasses add items made with createItem. Items are looked up by
 * index or by name.
 */
package com.branefen.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplateDataSource implements ItemProvider {
    private final List<BaseItem> items;
    private Context context;

    protected TemplateDataSource(Context context, int screenItemCount) {
        super();

        this.context = context;
        items = new ArrayList<BaseItem>();

        // loadItems runs inside this constructor, before any subclass constructor body or field
        // initializer, so subclasses must not rely on their own fields there.
        loadItems(screenItemCount);
    }

    protected BaseItem createItem(String name, BaseItem.ScaleType scaleType, String iconFile, String imageFile) {
        BaseItem materialItem = new BaseItem();

        materialItem.setContext(context);
        materialItem.setName(name);
        materialItem.setIconFileName(iconFile);
        // Both the icon and the image are read from bundled assets.
        materialItem.setIconType(MaterialItem2.IconType.ASSERT);
        materialItem.setImageFileName(imageFile);
        materialItem.setImageType(MaterialItem2.IconType.ASSERT);
        materialItem.setScaleType(scaleType);

        return materialItem;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MaterialItem2 getItem(int position) {
        MaterialItem2 item = null;

        // Positions out of range, including negatives, give null instead of throwing.
        if (position >= 0 && position < getCount()) {
            item = items.get(position);
        }

        return item;
    }

    @Override
    public boolean checkName(String name) {
        return false;
    }

    @Override
    public MaterialItem2 findItemByName(String name) {
        MaterialItem2 foundItem = null;
        MaterialItem2 item = null;

        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            // The match ignores case and the first one wins; no match gives null.
            if (item.getName().compareToIgnoreCase(name) == 0) {
                foundItem = item;
                break;
            }
        }

        return foundItem;
    }

    protected abstract void loadItems(int itemCount);

    protected void addItem(BaseItem item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public BaseItem[] toArray() {
        BaseItem[] array = null;
        // An empty list gives null, not an empty array.
        if (items.size() > 0) {
            array = new BaseItem[items.size()];
            array = items.toArray(array);
        }

        return array;
    }
}
