package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a list of picture uris in the background, each at most size pixels on its longer side.
 */
public class BitmapLoader {

    /**
     * onStart runs at once on the calling thread; onLoaded (with the pictures that could be read,
     * in order) or onError follows on the main thread.
     */
    public static void load(Context context, final List<Uri> uris, final int size, final LoadCallback callback) {
        final Context appContext = context.getApplicationContext();
        callback.onStart();
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                boolean failed = false;
                try {
                    for (Uri uri : uris) {
                        Bitmap bitmap = BitmapLoader2.decode(appContext, uri, size);
                        if (bitmap != null) {
                            bitmaps.add(bitmap);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    failed = true;
                }
                final boolean error = failed;
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error) {
                            callback.onError();
                        } else {
                            callback.onLoaded(bitmaps);
                        }
                    }
                });
            }
        });
    }

    public interface LoadCallback {
        void onStart();

        void onLoaded(List<Bitmap> bitmaps);

        void onError();
    }
}
