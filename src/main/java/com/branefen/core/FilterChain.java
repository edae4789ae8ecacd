package com.branefen.core;

import android.graphics.Bitmap;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.util.List;

/**
 * Filters run one after another, each on the previous one's result.
 */
public class FilterChain extends GPUImageFilter {

    private final List<GPUImageFilter> filters;

    public FilterChain(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    public Bitmap apply(Bitmap src) {
        if (src == null) {
            return null;
        }
        Bitmap current = src;
        for (GPUImageFilter filter : filters) {
            if (filter == null) {
                continue;
            }
            Bitmap next = filter.apply(current);
            if (current != src) {
                current.recycle();
            }
            current = next;
        }
        if (current == src) {
            current = super.apply(src);
        }
        return current;
    }
}
