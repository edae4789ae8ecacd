/*
 * String constants for material kinds, layouts, image sizes and free or paid status.
 * HotMaterialRepository passes HOT to its category listener.
 */
package com.branefen.core;

/**
 * 素材类型和布局类型
 */
public class MaterialTypes {

    public static final String MAGAZINE = "magazine";
    public static final String STICKER = "sticker";
    public static final String HOT = "hot";

    public static final String SMALL_LAYOUT = "small";
    public static final String BIG_LAYOUT = "big";
    public static final String MIXED = "mixed";

    /**
     * Same value as BIG_LAYOUT, and SMALL_IMAGE matches SMALL_LAYOUT, so a value alone cannot tell
     * the two groups apart.
     */
    public static final String BIG_IMAGE = "big";
    public static final String SMALL_IMAGE = "small";

    public static final String LIB = "lib";


    public static final String FREE = "free";
    public static final String PAY = "pay";
}
