package com.branefen.core;

/**
 * A watermark picture and the mask that tints it, both asset paths.
 */
public class WaterMark {
    private final String imagePath;
    private final String maskPath;

    public WaterMark(String imagePath, String maskPath) {
        this.imagePath = imagePath;
        this.maskPath = maskPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getMaskPath() {
        return maskPath;
    }
}
