/*
 * MosaicShape records one stroke of mosaic painting: its Path, brush size and MosaicPainter type,
 * plus lists of bitmaps, float offsets and Rect areas. It holds values only, and each field stays
 * null or 0 until set.
 */
package com.branefen.core;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.List;

public class MosaicShape {

    /**
     * Stored as given, so later changes to the same Path object also change this shape.
     */
    private Path path;
    private int brushSize;
    private MosaicPainter.MosaicType effectType;
    private List<Bitmap> bitmaps;
    private List<Float> offsets;
    private List<Rect> areas;

    public List<Rect> getAreas() {
        return areas;
    }

    public void setAreas(List<Rect> areas) {
        this.areas = areas;
    }

    public void setOffsets(List<Float> offsets) {
        this.offsets = offsets;
    }

    public List<Float> getOffsets() {
        return offsets;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public int getBrushSize() {
        return brushSize;
    }

    public MosaicPainter.MosaicType getEffectType() {
        return effectType;
    }

    public Path getPath() {
        return path;
    }

    /**
     * The list is kept by reference; adding to or clearing it elsewhere changes what getBitmaps
     * returns.
     */
    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setEffectType(MosaicPainter.MosaicType effectType) {
        this.effectType = effectType;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
