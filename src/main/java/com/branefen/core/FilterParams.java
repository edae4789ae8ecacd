package com.branefen.core;

import android.graphics.Bitmap;

/**
 * Settings of ImageFilters.applyFilter: the colour a picture is tinted with and the mask that
 * cuts it out.
 */
public class FilterParams {

    private int color;
    private Bitmap mask;

    public FilterParams(int color) {
        this.color = color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
    }

    public Bitmap getMask() {
        return mask;
    }
}
