package com.branefen.core;

import android.graphics.Bitmap;

/**
 * Result of BitmapLoader2.loadBitmap, on the main thread; the bitmap is null when the picture
 * could not be read.
 */
public interface BitmapLoadCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
