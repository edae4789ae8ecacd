package com.branefen.core;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU: three box-blur passes of the given radius in each direction, which
 * comes close to a Gaussian blur. Alpha is blurred with the colour channels.
 */
public class BitmapBlurUtil {

    /**
     * With canReuseInBitmap and a mutable source the source itself is blurred and returned;
     * otherwise a blurred copy is. A radius below 1 or a null bitmap returns the source.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        if (source == null || radius < 1) {
            return source;
        }
        Bitmap bitmap = canReuseInBitmap && source.isMutable() && source.getConfig() == Bitmap.Config.ARGB_8888
                ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            BlurFilter.boxPass(pixels, buffer, w, h, radius, true);
            BlurFilter.boxPass(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
