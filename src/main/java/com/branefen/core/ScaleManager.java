package com.branefen.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The proportions the collage can take, square first.
 */
public class ScaleManager {

    private final List<ScaleRes> items = new ArrayList<>();

    public ScaleManager(Context context) {
        add(context, 1, 1);
        add(context, 4, 5);
        add(context, 3, 4);
        add(context, 2, 3);
        add(context, 9, 16);
        add(context, 5, 4);
        add(context, 4, 3);
        add(context, 3, 2);
        add(context, 16, 9);
    }

    private void add(Context context, int width, int height) {
        ScaleRes item = new ScaleRes(width + ":" + height, (float) height / width);
        item.setContext(context);
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    /** Null out of range. */
    public MaterialItem2 getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
