package com.branefen.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Makes a bitmap of an exact size from a picture: scaled so that it covers the size, then its
 * middle part cut out. The source is left as it is.
 */
public class BitmapCropper {

    /** A new width x height bitmap, or null for a missing or recycled source or a size below 1. */
    public static Bitmap cropToSize(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled() || width < 1 || height < 1 || src.getWidth() < 1 || src.getHeight() < 1) {
            return null;
        }
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
