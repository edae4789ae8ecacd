package com.branefen.core;

import android.graphics.Bitmap;

/**
 * Receives a bitmap produced in the background, such as a filtered picture.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
