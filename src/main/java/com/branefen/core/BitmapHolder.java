/*
 * Process-wide static slots for two shared bitmaps and one cached width and height.
 */
package com.branefen.core;

import android.graphics.Bitmap;

public class BitmapHolder {
    public static int cachedHeight;
    public static int cachedWidth;
    public static Bitmap firstBitmap;
    public static Bitmap secondBitmap = null;
}
