package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * Decoded bitmaps of local image files, kept in memory by path (an eighth of the heap at most).
 * A path missing from memory is decoded from its file only when the disk may be used.
 */
public class BitmapCache {
    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /** The bitmap of path from memory, else (useDiskCache) decoded from its file; null when neither has it. */
    public static Bitmap get(Context context, String path, boolean useDiskCache) {
        Bitmap bitmap = MEMORY.get(path);
        if (bitmap != null || !useDiskCache) {
            return bitmap;
        }
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            MEMORY.put(path, bitmap);
        }
        return bitmap;
    }

    /** Whether memory holds path's bitmap or its file exists. */
    public static boolean contains(Context context, String path) {
        return MEMORY.get(path) != null || new File(path).isFile();
    }
}
