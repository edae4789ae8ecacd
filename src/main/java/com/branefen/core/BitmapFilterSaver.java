package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;

import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Runs filters on bitmaps (on the CPU, in the calling thread) and makes the filter of each
 * GPUFilterType. The source bitmap is never changed; each result is a new bitmap.
 */
public class BitmapFilterSaver {

    /** The filter of a type: identity, a blend (with the picture itself), or a named look. */
    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        return createFilter(context, type, null);
    }

    /** As createFilter(context, type); a BLEND_* type blends the overlay over the picture. */
    public static GPUImageFilter createFilter(Context context, GPUFilterType type, Bitmap overlay) {
        if (type == null) {
            return new GPUImageFilter();
        }
        switch (type) {
            case NOFILTER:
                return new GPUImageFilter();
            case BLEND_NORMAL:
                return new BlendFilter(BlendFilter.NORMAL, overlay);
            case BLEND_SCREEN:
                return new BlendFilter(BlendFilter.SCREEN, overlay);
            case BLEND_MULTIPLY:
                return new BlendFilter(BlendFilter.MULTIPLY, overlay);
            case BLEND_SOFT_LIGHT:
                return new BlendFilter(BlendFilter.SOFT_LIGHT, overlay);
            case BLEND_HARD_LIGHT:
                return new BlendFilter(BlendFilter.HARD_LIGHT, overlay);
            case BLEND_COLOR_BURN:
                return new BlendFilter(BlendFilter.COLOR_BURN, overlay);
            case BLEND_LINEAR_BURN:
                return new BlendFilter(BlendFilter.LINEAR_BURN, overlay);
            case BLEND_OVERLAY:
                return new BlendFilter(BlendFilter.OVERLAY, overlay);
            case VIVIEN:
                return new VivienFilter();
            default:
                return createLook(type);
        }
    }

    /**
     * Placeholders for the named looks, whose maths is not in this program: each a plain colour
     * adjustment (saturation, contrast, brightness, red/green/blue gains) of its own.
     */
    private static GPUImageFilter createLook(GPUFilterType type) {
        switch (type) {
            case AMARO:       return new LookFilter(1.10f, 1.05f, 12, 1.02f, 1.00f, 1.05f);
            case BRANNAN:     return new LookFilter(0.80f, 1.25f, -5, 1.08f, 1.02f, 0.90f);
            case HUDSON:      return new LookFilter(1.00f, 1.10f, 5, 0.95f, 1.00f, 1.10f);
            case KELVIN:      return new LookFilter(1.20f, 1.05f, 8, 1.15f, 1.00f, 0.85f);
            case LOFI:        return new LookFilter(1.40f, 1.30f, -5, 1.00f, 1.00f, 1.00f);
            case Y1970:       return new LookFilter(0.70f, 0.90f, 15, 1.10f, 1.00f, 0.85f);
            case CLARENDON:   return new LookFilter(1.25f, 1.15f, 0, 0.98f, 1.02f, 1.06f);
            case DOGPATCH:    return new LookFilter(0.90f, 1.35f, 0, 1.02f, 1.00f, 0.96f);
            case SURI:        return new LookFilter(0.95f, 0.95f, 14, 1.04f, 1.00f, 1.00f);
            case TAYLOR:      return new LookFilter(1.10f, 1.00f, 6, 1.06f, 0.98f, 0.96f);
            case MONROE:      return new LookFilter(1.05f, 1.05f, 4, 1.08f, 0.96f, 1.00f);
            case SHIRLEY:     return new LookFilter(0.90f, 1.00f, 10, 1.00f, 1.04f, 1.02f);
            case HEPBURN:     return new LookFilter(0.60f, 1.15f, 0, 1.00f, 1.00f, 1.00f);
            case LILIANE:     return new LookFilter(1.00f, 0.92f, 12, 1.05f, 1.00f, 1.08f);
            case ALSA:        return new LookFilter(1.15f, 1.08f, 2, 1.00f, 1.05f, 0.95f);
            case GARBO:       return new LookFilter(0.30f, 1.20f, -4, 1.02f, 1.00f, 0.98f);
            case INGRID:      return new LookFilter(0.85f, 1.05f, 8, 0.96f, 1.00f, 1.06f);
            case MIHO:        return new LookFilter(1.00f, 0.98f, 10, 1.06f, 1.02f, 1.04f);
            case BETTY:       return new LookFilter(1.20f, 1.10f, 6, 1.10f, 1.00f, 0.92f);
            case SOPHIA:      return new LookFilter(0.95f, 1.12f, 3, 1.03f, 0.99f, 1.01f);
            case AUDREY:      return new LookFilter(0.90f, 0.95f, 16, 1.06f, 1.00f, 1.04f);
            case ABAO:        return new LookFilter(1.10f, 1.00f, 10, 1.00f, 1.06f, 1.00f);
            case RIXI:        return new LookFilter(1.15f, 1.05f, 8, 1.05f, 1.03f, 0.90f);
            case DAT_FENNEN:  return new LookFilter(1.05f, 0.95f, 12, 1.10f, 0.98f, 1.04f);
            case DAT_HEIBAI:  return new LookFilter(0.00f, 1.10f, 0, 1.00f, 1.00f, 1.00f);
            case DAT_LANDIAO: return new LookFilter(0.90f, 1.05f, 0, 0.92f, 1.00f, 1.12f);
            case DAT_LOMO:    return new LookFilter(1.30f, 1.35f, -8, 1.05f, 1.02f, 0.90f);
            case DAT_QINGXIN: return new LookFilter(0.90f, 0.95f, 10, 0.96f, 1.04f, 1.04f);
            case DAT_WEIMEI:  return new LookFilter(1.00f, 0.92f, 14, 1.05f, 1.00f, 1.06f);
            case DAT_XIAOZHEN: return new LookFilter(1.10f, 1.00f, 6, 1.04f, 1.06f, 0.94f);
            default:          return new GPUImageFilter();
        }
    }

    /** The picture with the filter of the type (a new bitmap); null gives null. */
    public static Bitmap applyFilter(Context context, Bitmap src, GPUFilterType type) {
        return applyFilter(src, createFilter(context, type));
    }

    /** The picture with the filter (a new bitmap); null gives null. */
    public static Bitmap applyFilter(Bitmap src, GPUImageFilter filter) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        return (filter != null ? filter : new GPUImageFilter()).apply(src);
    }

    /** Filters the picture and hands the result to the callback before returning. */
    public static void applyFilter(Bitmap src, GPUImageFilter filter, BitmapCallback callback) {
        Bitmap result = applyFilter(src, filter);
        if (callback != null) {
            callback.onBitmapReady(result);
        }
    }

    /**
     * A vignette: towards the edges the picture fades into the config's colour, from distance
     * start to end (normalised) from the centre.
     */
    public static Bitmap applyFilter(Bitmap src, OverlayConfig config) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int cr = (config.color >> 16) & 0xff;
        int cg = (config.color >> 8) & 0xff;
        int cb = config.color & 0xff;
        for (int y = 0; y < h; y++) {
            float dy = (y + 0.5f) / h - config.centerY;
            for (int x = 0; x < w; x++) {
                float dx = (x + 0.5f) / w - config.centerX;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                float t = (d - config.start) / (config.end - config.start);
                t = Math.max(0f, Math.min(1f, t));
                t = t * t * (3f - 2f * t);
                int i = y * w + x;
                int c = px[i];
                int r = GPUImageFilter.clamp(((c >> 16) & 0xff) + (cr - ((c >> 16) & 0xff)) * t);
                int g = GPUImageFilter.clamp(((c >> 8) & 0xff) + (cg - ((c >> 8) & 0xff)) * t);
                int b = GPUImageFilter.clamp((c & 0xff) + (cb - (c & 0xff)) * t);
                px[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    /** The picture through each filter of the chain in turn (a new bitmap). */
    public static Bitmap filterBitmap(Bitmap src, FilterChain chain) {
        return applyFilter(src, chain);
    }

    /** As filterBitmap; the result goes to the callback before this returns. */
    public static void filterBitmapAsync(Bitmap src, FilterChain chain, BitmapCallback callback) {
        applyFilter(src, chain, callback);
    }

    /**
     * A colour adjustment: saturation (0 = grey), contrast around mid-grey, a brightness offset
     * (0..255 units) and a gain per channel.
     */
    static class LookFilter extends GPUImageFilter {

        private final float[] matrix = new float[12];

        LookFilter(float saturation, float contrast, float brightness, float rGain, float gGain, float bGain) {
            float lr = 0.299f * (1 - saturation);
            float lg = 0.587f * (1 - saturation);
            float lb = 0.114f * (1 - saturation);
            float[][] sat = {
                    {lr + saturation, lg, lb},
                    {lr, lg + saturation, lb},
                    {lr, lg, lb + saturation}};
            float[] gains = {rGain, gGain, bGain};
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    matrix[i * 4 + j] = gains[i] * contrast * sat[i][j];
                }
                matrix[i * 4 + 3] = gains[i] * (128f - contrast * 128f) + brightness;
            }
        }

        @Override
        protected void filterPixels(int[] in, int[] out, int width, int height) {
            applyColorMatrix(in, out, matrix);
        }
    }
}
