/*
 * Holds three fixed items named radio_16_9, radio_4_3 and radio_1_1, each with a PNG icon path,
 * built in the constructor and read through getItems, getCount, getItem and findByName.
 */
package com.branefen.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RadioDataSource {

    List<BaseItem> items = new ArrayList<>();
    private Context context;

    public RadioDataSource(Context context) {
        this.context = context;

        items.add(createItem("radio_16_9", "radio/radio_16_9.png"));
        items.add(createItem("radio_4_3", "radio/radio_4_3.png"));
        items.add(createItem("radio_1_1", "radio/radio_1_1.png"));
    }

    public List<BaseItem> getItems() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    public BaseItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Returns the first item whose name matches exactly, or null; name must not be null since it
     * is passed to compareTo.
     */
    public MaterialItem2 findByName(String name) {
        for (int i = 0; i < items.size(); i++) {
            MaterialItem2 item = items.get(i);
            if (item.getName().compareTo(name) == 0) {
                return item;
            }
        }
        return null;
    }

    private BaseItem createItem(String name, String file_name) {
        BaseItem item = new BaseItem();
        item.setContext(context);
        item.setName(name);
        item.setIconType(MaterialItem2.IconType.ASSERT);
        item.setIconFileName(file_name);
        return item;
    }

    /**
     * Always false, whatever the name.
     */
    public boolean isAvailable(String name) {
        return false;
    }
}
