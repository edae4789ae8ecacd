package com.branefen.core;

import android.graphics.Bitmap;

/**
 * Receives an item's icon, which may be null.
 */
public interface IconCallback {
    void onIconReady(Bitmap bitmap);
}
