/*
 * Part of the replacement for org.photoart.lib.sysphotoselector: decodes picture thumbnails off the
 * main thread, keeps recent ones in memory, and sets each on its cell unless the cell moved on.
 */
package org.photoart.lib.sysphotoselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ThumbnailLoader {

    private final Context context;
    private final int size;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    ThumbnailLoader(Context context, int size) {
        this.context = context.getApplicationContext();
        this.size = Math.max(size, 1);
    }

    void load(final ImageView view, final String path, final Uri uri) {
        final String key = path != null ? path : String.valueOf(uri);
        view.setTag(key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, uri);
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(String path, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            boolean file = path != null && new File(path).canRead();
            if (!file && uri == null) {
                return null;
            }
            InputStream in = open(file, path, uri);
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int smaller = Math.min(bounds.outWidth, bounds.outHeight);
            while (smaller / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            in = open(file, path, uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private InputStream open(boolean file, String path, Uri uri) throws IOException {
        InputStream in = file ? new FileInputStream(path) : context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    void release() {
        executor.shutdownNow();
        cache.evictAll();
    }
}
