package com.branefen.core;

/**
 * The vignette that BitmapFilterSaver.applyFilter(Bitmap, OverlayConfig) draws over a picture:
 * around the centre (normalised), the edge colour fades in from start to end (distance from the
 * centre, normalised to the picture).
 */
public class OverlayConfig {

    public float centerX = 0.5f;
    public float centerY = 0.5f;
    public int color = 0xff000000;
    public float start = 0.3f;
    public float end = 0.75f;

    public OverlayConfig() {
    }
}
