package com.branefen.core;

import android.graphics.Bitmap;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Tints a picture (a watermark) with a colour and cuts it out with a mask.
 */
public class ImageFilters {

    /**
     * A new picture: each pixel's brightness times the colour, its alpha times the mask's alpha
     * (the mask stretched to the picture). A null picture gives null; without a mask the alpha is
     * kept.
     */
    public static Bitmap applyFilter(Bitmap src, FilterParams params) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        Bitmap maskBitmap = params.getMask();
        int[] mask = maskBitmap != null && !maskBitmap.isRecycled() ? GPUImageFilter.readPixels(maskBitmap, w, h) : null;
        int color = params.getColor();
        int cr = (color >> 16) & 0xff;
        int cg = (color >> 8) & 0xff;
        int cb = color & 0xff;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float lum = (0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff)) / 255f;
            int a = c >>> 24;
            if (mask != null) {
                a = a * (mask[i] >>> 24) / 255;
            }
            px[i] = (a << 24) | (GPUImageFilter.clamp(cr * lum) << 16) | (GPUImageFilter.clamp(cg * lum) << 8)
                    | GPUImageFilter.clamp(cb * lum);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }
}
