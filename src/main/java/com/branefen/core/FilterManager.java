package com.branefen.core;

import android.content.Context;

import org.photoart.lib.filter.gpu.GPUFilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters the collage offers, "Original" first. getInstance shares one list (the camera's);
 * each constructor call builds a list of its own.
 */
public class FilterManager implements ItemProvider {

    private static final GPUFilterType[] TYPES = {
            GPUFilterType.NOFILTER, GPUFilterType.CLARENDON, GPUFilterType.AMARO, GPUFilterType.HUDSON,
            GPUFilterType.KELVIN, GPUFilterType.LOFI, GPUFilterType.Y1970, GPUFilterType.BRANNAN,
            GPUFilterType.DOGPATCH, GPUFilterType.SURI, GPUFilterType.TAYLOR, GPUFilterType.MONROE,
            GPUFilterType.GARBO, GPUFilterType.HEPBURN, GPUFilterType.DAT_HEIBAI
    };

    private static FilterManager instance;

    private final List<FilterItem2> items = new ArrayList<>();

    public FilterManager(Context context) {
        for (GPUFilterType type : TYPES) {
            FilterItem2 item = new FilterItem2();
            item.setContext(context);
            item.setName(type == GPUFilterType.NOFILTER ? "Original" : nameOf(type));
            item.setFilterType(type);
            items.add(item);
        }
    }

    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager(null);
        }
        return instance;
    }

    /** Drops the items' preview sources; the shared list is built again on the next getInstance. */
    public void release() {
        for (FilterItem2 item : items) {
            item.dispose();
        }
        synchronized (FilterManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** "DAT_HEIBAI" gives "Heibai", "Y1970" gives "1970". */
    private static String nameOf(GPUFilterType type) {
        String name = type.name();
        if (name.startsWith("DAT_")) {
            name = name.substring(4);
        } else if (name.startsWith("Y")) {
            name = name.substring(1);
        }
        return name.charAt(0) + name.substring(1).toLowerCase(java.util.Locale.US);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** Null out of range. */
    @Override
    public MaterialItem2 getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public MaterialItem2 findItemByName(String name) {
        for (FilterItem2 item : items) {
            if (item.getName().equalsIgnoreCase(name)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean checkName(String name) {
        return findItemByName(name) != null;
    }
}
