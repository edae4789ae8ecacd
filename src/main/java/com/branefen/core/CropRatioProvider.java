package com.branefen.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The crop ratios the crop bar offers, in order; CropBar tells them apart by name.
 */
public class CropRatioProvider {

    private static final String[][] RATIOS = {
            {"crop_ori", "Original"}, {"crop_free", "Free"}, {"crop_gold", "Golden"},
            {"crop_1to1", "1:1"}, {"crop_4to3", "4:3"}, {"crop_3to4", "3:4"},
            {"crop_16to9", "16:9"}, {"crop_9to16", "9:16"}};

    private final List<MaterialItem2> items = new ArrayList<>();

    public CropRatioProvider(Context context) {
        for (String[] ratio : RATIOS) {
            MaterialItem2 item = new MaterialItem2();
            item.setContext(context);
            item.setName(ratio[0]);
            item.setShowText(ratio[1]);
            items.add(item);
        }
    }

    public List<MaterialItem2> getRatioItems() {
        return items;
    }
}
