package com.branefen.core;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The pickers' and the camera's in-memory picture cache, bounded to an eighth of the app's heap.
 */
public class ImageCacheManager {

    private static final int DEFAULT_CACHE_KB = 8 * 1024;

    private static ImageCacheManager instance;

    private final LruCache<String, Bitmap> cache;

    private ImageCacheManager(int maxKb) {
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /** Sizes the cache from the app's memory class; an existing cache is kept. */
    public static synchronized void init(Context context) {
        if (instance != null) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int maxKb = am != null ? am.getMemoryClass() * 1024 / 8 : DEFAULT_CACHE_KB;
        instance = new ImageCacheManager(Math.max(1, maxKb));
    }

    /** The cache; one of a default size when init has not run. */
    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager(DEFAULT_CACHE_KB);
        }
        return instance;
    }

    /** Drops every cached picture. */
    public void clear() {
        cache.evictAll();
    }
}
