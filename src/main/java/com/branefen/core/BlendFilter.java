package com.branefen.core;

import android.graphics.Bitmap;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Blends an overlay picture (stretched over the frame) onto the picture with one blend mode,
 * weighted by the overlay's alpha; without an overlay the picture is blended with itself (mode
 * SOFT_LIGHT then raises the contrast). Channels in 0..1, a = picture, b = overlay.
 */
public class BlendFilter extends GPUImageFilter {

    /** b */
    public static final int NORMAL = 0;
    /** 1 - (1 - a)(1 - b) */
    public static final int SCREEN = 1;
    /** a * b */
    public static final int MULTIPLY = 2;
    /** 1 - (1 - a) / b */
    public static final int COLOR_BURN = 3;
    /** a + b - 1 */
    public static final int LINEAR_BURN = 4;
    /** (1 - 2b) a^2 + 2ab */
    public static final int SOFT_LIGHT = 5;
    /** b < 0.5: 2ab, else 1 - 2(1 - a)(1 - b) */
    public static final int HARD_LIGHT = 6;
    /** a < 0.5: 2ab, else 1 - 2(1 - a)(1 - b) */
    public static final int OVERLAY = 7;

    private final int mode;
    private Bitmap overlay;

    public BlendFilter(int mode) {
        this.mode = mode;
    }

    public BlendFilter(int mode, Bitmap overlay) {
        this.mode = mode;
        this.overlay = overlay;
    }

    public void setBitmap(Bitmap overlay) {
        this.overlay = overlay;
    }

    @Override
    protected void filterPixels(int[] in, int[] out, int width, int height) {
        int[] over = (overlay != null && !overlay.isRecycled()) ? readPixels(overlay, width, height) : in;
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            int o = over[i];
            float oa = (o >>> 24) / 255f;
            int rgb = 0;
            for (int shift = 0; shift <= 16; shift += 8) {
                float a = ((c >> shift) & 0xff) / 255f;
                float b = ((o >> shift) & 0xff) / 255f;
                float v = blend(mode, a, b);
                rgb |= clamp((a + (v - a) * oa) * 255f) << shift;
            }
            out[i] = (c & 0xff000000) | rgb;
        }
    }

    public static float blend(int mode, float a, float b) {
        switch (mode) {
            case SCREEN:
                return 1f - (1f - a) * (1f - b);
            case MULTIPLY:
                return a * b;
            case COLOR_BURN:
                return b <= 0f ? 0f : Math.max(0f, 1f - (1f - a) / b);
            case LINEAR_BURN:
                return Math.max(0f, a + b - 1f);
            case SOFT_LIGHT:
                return (1f - 2f * b) * a * a + 2f * b * a;
            case HARD_LIGHT:
                return b < 0.5f ? 2f * a * b : 1f - 2f * (1f - a) * (1f - b);
            case OVERLAY:
                return a < 0.5f ? 2f * a * b : 1f - 2f * (1f - a) * (1f - b);
            case NORMAL:
            default:
                return b;
        }
    }
}
