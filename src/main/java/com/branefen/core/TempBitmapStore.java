package com.branefen.core;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps kept by key for a while, in memory. The store keeps its own copy of each bitmap, so the
 * caller may recycle the one it saved.
 */
public class TempBitmapStore {

    private static final Map<String, Bitmap> bitmaps = new HashMap<>();

    /** Keeps a copy under the key, replacing (and recycling) what was there. */
    public static synchronized void saveBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        Bitmap old = bitmaps.put(key, copy);
        if (old != null && old != copy && !old.isRecycled()) {
            old.recycle();
        }
    }

    /** The stored bitmap itself (do not recycle it), or null. */
    public static synchronized Bitmap loadBitmap(String key) {
        Bitmap bitmap = bitmaps.get(key);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    /** Forgets the key and recycles its bitmap. */
    public static synchronized void deleteBitmap(String key) {
        Bitmap old = bitmaps.remove(key);
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }
}
