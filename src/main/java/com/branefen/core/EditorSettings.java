/*
 * Holds editor and camera options as static fields shared across the whole process, mostly read
 * and written through plain getter and setter pairs. Values persist until overwritten and start
 * from the defaults declared at the bottom: for example no filter, grid shown, camera id 0 and a
 * rectangular crop shape.
 */
package com.branefen.core;

import android.net.Uri;

import org.photoart.lib.filter.gpu.GPUFilterType;

public class EditorSettings {

    public static boolean getMirrored() {
        return mirrored;
    }

    public static void setMirrored(boolean mirrored) {
        EditorSettings.mirrored = mirrored;
    }

    public static boolean getFrontCamera() {
        return frontCamera;
    }

    public static void setFrontCamera(boolean frontCamera) {
        EditorSettings.frontCamera = frontCamera;
    }

    public static void setWatermarkEnabled(boolean enabled) {
        watermarkEnabled = enabled;
    }

    public static boolean getWatermarkEnabled() {
        return watermarkEnabled;
    }

    public static float getAspectRatio() {
        return aspectRatio;
    }

    public static void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    public static void setCameraId(int id) { cameraId = id; }
    public static int getCameraId()        { return cameraId; }

    public static void setOrientation(int code) { orientation = code; }
    public static int getOrientation()          { return orientation; }

    /**
     * Stores the given Uri reference as is; passing null clears it.
     */
    public static void setOutputUri(Uri uri)  { outputUri = uri; }
    public static Uri getOutputUri()          { return outputUri; }

    /**
     * Passing null replaces the NOFILTER default, and getFilterType then returns null.
     */
    public static void setFilterType(GPUFilterType type) { filterType = type; }
    public static GPUFilterType getFilterType()           { return filterType; }

    public static boolean getBeautifyEnabled() {
        return beautifyEnabled;
    }

    public static void setBeautifyEnabled(boolean enabled) {
        beautifyEnabled = enabled;
    }

    public static void setZoomLevel(float level) { zoomLevel = level; }
    public static float getZoomLevel()            { return zoomLevel; }

    public static void setLocked(boolean state) { locked = state; }
    public static boolean getLocked()           { return locked; }

    public static void setShowGrid(boolean state) { showGrid = state; }
    public static boolean getShowGrid()           { return showGrid; }

    public static void setHdrEnabled(boolean state) { hdrEnabled = state; }
    public static boolean getHdrEnabled()           { return hdrEnabled; }

    public static boolean getHasBorder() {
        return hasBorder;
    }

    public static void setHasBorder(boolean hasBorder) {
        EditorSettings.hasBorder = hasBorder;
    }

    public static void setFrameStyle(FrameGrid.FrameLayoutType style) { frameStyle = style; }
    public static void setRatioPreset(AspectRatio preset) { ratioPreset = preset; }
    public static FrameGrid.FrameLayoutType getFrameStyle() { return frameStyle; }

    public static void setCropShape(StickerFrameProvider.FrameShape shape) { cropShape = shape; }
    public static StickerFrameProvider.FrameShape getCropShape() { return cropShape; }

    /**
     * Three preset ratios. The default preset, RADIO_9_16, is separate from the numeric
     * aspectRatio field.
     */
    public enum AspectRatio {
        RADIO_9_16,
        RADIO_3_4,
        RADIO_1_1
    }

    /**
     * Public and mutable with no getter, so code reads and assigns it directly as well as through
     * setRatioPreset.
     */
    public static AspectRatio ratioPreset = AspectRatio.RADIO_9_16;
    private static boolean hdrEnabled = false;
    private static boolean showGrid = true;
    private static boolean locked = false;
    private static float zoomLevel = 0f;
    private static boolean beautifyEnabled = false;
    /**
     * Starts as null, so getFrameStyle returns null until setFrameStyle is called.
     */
    private static FrameGrid.FrameLayoutType frameStyle = null;
    private static GPUFilterType filterType = GPUFilterType.NOFILTER;
    private static Uri outputUri = null;
    /**
     * cameraId and orientation are plain ints stored as given; the setters enforce no range.
     */
    private static int cameraId = 0;
    private static int orientation = 0;
    private static boolean watermarkEnabled = false;
    private static boolean hasBorder = false;
    /**
     * The default numeric ratio is 4f / 3f, about 1.333. Nothing here keeps it in step with
     * ratioPreset.
     */
    private static float aspectRatio = 4f / 3f;
    private static boolean mirrored = false;
    private static boolean frontCamera = false;
    private static StickerFrameProvider.FrameShape cropShape = StickerFrameProvider.FrameShape.RECTANGLE;

}
