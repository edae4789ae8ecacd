package com.branefen.core;

/**
 * A collage proportion of the scale bar, shown by its name (width:height).
 */
public class ScaleRes extends MaterialItem2 {

    private final float scale;

    /** scale is the collage's height over its width. */
    public ScaleRes(String name, float scale) {
        this.scale = scale;
        setName(name);
        setShowText(name);
        setIsShowText(true);
    }

    public float getScale() {
        return scale;
    }
}
