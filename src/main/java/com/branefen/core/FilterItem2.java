package com.branefen.core;

import android.graphics.Bitmap;

import org.photoart.lib.filter.gpu.GPUFilterType;

/**
 * A filter choice: a GPU filter type, or a named tone curve (managerName, an .acv asset), with an
 * icon and an optional source bitmap to preview it on.
 */
public class FilterItem2 extends BaseItem {

    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private String managerName;
    private transient Bitmap src;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public Bitmap getSRC() {
        return src;
    }

    public void setSRC(Bitmap src) {
        this.src = src;
    }

    /**
     * The icon with the item's filter type, made on the calling thread; null when the icon cannot
     * be read.
     */
    @Override
    public void getAsyncIconBitmap(IconCallback callback) {
        callback.onIconReady(BitmapFilterSaver.applyFilter(context, getIconBitmap(), filterType));
    }

    /**
     * Drops the source bitmap; it is not recycled, as callers share one source among items.
     */
    public void dispose() {
        src = null;
    }
}
