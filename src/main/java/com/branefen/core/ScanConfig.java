package com.branefen.core;

/**
 * Sizes for the photos the theme photo panel decodes.
 */
public class ScanConfig {
    /** The longer side a picked photo is decoded at, in pixels. */
    public static int imageSize = 960;
    /** Set on devices short of memory: the panel then decodes photos smaller. */
    public static boolean isLowMemory = false;
}
