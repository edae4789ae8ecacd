package com.branefen.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Star-light detection settings and the two detection entry points. The star slider and the
 * screens' resume defaults write the four static values; detectStars (camera frames) and
 * findStarPoints (a still picture) pass them to HighlightDetector. Each point is
 * {brightness 0..1, 1 - y / height, x / width}, in the coordinates of the frame it was found in.
 */
public class StarParams {

    /** Lowest window brightness (0..255) that counts as a star. */
    public static float brightness = 160f;
    /** Sampling divisions per side: a frame 640 wide is sampled every 640 / size pixels. */
    public static float size = 35f;
    /** Window radius as a multiple of the sampling step. */
    public static float scale = 1f;
    /** Most stars kept, the brightest first. */
    public static float limit = 60f;

    /**
     * Finds the stars in an NV21 preview frame; its first width * height bytes are the grey
     * (luma) plane. The engine draws the stars on the frame as the camera delivers it, so the
     * points are not mirrored for the front camera (front) nor turned (frontRotate90).
     */
    public static List<float[]> detectStars(int width, int height, byte[] nv21, float brightness, float size,
                                            float scale, float limit, boolean front, boolean frontRotate90) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height) {
            return new ArrayList<>();
        }
        return detect(width, height, nv21, brightness, size, scale, limit);
    }

    /**
     * Finds the stars in a picture, through its grey (luma) plane.
     */
    public static List<float[]> findStarPoints(Bitmap bitmap, float brightness, float size, float scale, float limit) {
        if (bitmap == null || bitmap.isRecycled()) {
            return new ArrayList<>();
        }
        byte[] yuv = YuvConverter.bitmapToYuv(bitmap);
        if (yuv == null) {
            return new ArrayList<>();
        }
        return detect(bitmap.getWidth(), bitmap.getHeight(), yuv, brightness, size, scale, limit);
    }

    private static List<float[]> detect(int width, int height, byte[] gray, float brightness, float size,
                                        float scale, float limit) {
        // The step must leave at least one pixel between samples, and the window must fit inside
        // the frame, or the detector divides by zero.
        float step = Math.max(1f, Math.min(size, Math.min(width, height)));
        int maxRadius = Math.max(0, Math.min(width, height) / 2 - 1);
        float window = Math.min(maxRadius, Math.max(1f, (width / step) * scale));
        List<float[]> points = HighlightDetector.detectHighlights(width, height, gray, brightness, step, window,
                HighlightDetector.minContrast, false);
        if (points.size() > limit) {
            Collections.sort(points, new Comparator<float[]>() {
                @Override
                public int compare(float[] a, float[] b) {
                    return Float.compare(b[0], a[0]);
                }
            });
            points = new ArrayList<>(points.subList(0, (int) limit));
        }
        return points;
    }
}
