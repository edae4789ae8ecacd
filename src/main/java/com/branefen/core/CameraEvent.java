package com.branefen.core;

import android.graphics.Bitmap;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.util.List;

/**
 * The camera's filter group: the filters of a list that the screen shares with it, applied one
 * after the other. The screen clears and refills that list when the chain changes.
 */
public class CameraEvent extends GPUImageFilter {

    private final List<GPUImageFilter> filters;
    private volatile boolean dirty;

    public CameraEvent(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter != null && filter != this) {
            filters.add(filter);
        }
    }

    public boolean containsFilter(GPUImageFilter filter) {
        return filters.contains(filter);
    }

    /** Puts newFilter in oldFilter's place; appends it when oldFilter is not in the chain. */
    void replaceFilter(GPUImageFilter oldFilter, GPUImageFilter newFilter) {
        int i = filters.indexOf(oldFilter);
        if (i >= 0) {
            filters.set(i, newFilter);
        } else {
            addFilter(newFilter);
        }
    }

    /** Marks the chain as changed since the engine last used it. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public Bitmap apply(Bitmap src) {
        dirty = false;
        // A copy, because the screen may refill the list on another thread meanwhile.
        Object[] chain = filters.toArray();
        Bitmap current = src;
        for (Object o : chain) {
            if (!(o instanceof GPUImageFilter) || current == null) {
                continue;
            }
            Bitmap next = ((GPUImageFilter) o).apply(current);
            if (next != null && current != src && current != next && !current.isRecycled()) {
                current.recycle();
            }
            if (next != null) {
                current = next;
            }
        }
        return current;
    }
}
