package com.branefen.core;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The thumbnails of the photo panel: decoded in the background, each at most size pixels on its
 * longer side, and kept in a memory cache while a panel is open. Every panel calls init when it is
 * made and destroy when it goes; the cache is emptied when the last one goes.
 */
public class PhotoSdkManager {

    public interface ThumbnailCallback {
        /** On the main thread; null when the picture could not be read. */
        void onThumbnail(String path, Bitmap bitmap);
    }

    private static int users;
    private static LruCache<String, Bitmap> cache;

    public static synchronized void init() {
        if (users++ == 0) {
            int kilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            cache = new LruCache<String, Bitmap>(kilobytes) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };
        }
    }

    public static synchronized void destroy() {
        if (users > 0 && --users == 0) {
            cache.evictAll();
            cache = null;
        }
    }

    public static void loadThumbnail(final String path, final int size, final ThumbnailCallback callback) {
        final String key = path + "@" + size;
        Bitmap cached = get(key);
        if (cached != null) {
            callback.onThumbnail(path, cached);
            return;
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapLoader3.load(path, size, size);
                if (bitmap != null) {
                    put(key, bitmap);
                }
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onThumbnail(path, bitmap);
                    }
                });
            }
        });
    }

    private static synchronized Bitmap get(String key) {
        return cache == null ? null : cache.get(key);
    }

    private static synchronized void put(String key, Bitmap bitmap) {
        if (cache != null) {
            cache.put(key, bitmap);
        }
    }
}
