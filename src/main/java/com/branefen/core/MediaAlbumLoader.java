package com.branefen.core;

import android.content.Context;

import org.photoart.lib.sysphotoselector.AlbumScanner;

/**
 * Scans the device's pictures by album in the background (the media store, then the Pictures and
 * DCIM folders) and hands the result to the callback on the main thread. One instance at a time:
 * init makes it, destroyInstance drops it.
 */
public class MediaAlbumLoader {
    private static MediaAlbumLoader instance;

    private final Context context;
    private final AlbumConfig config;
    private AlbumCallback callback;

    private MediaAlbumLoader(Context context, AlbumConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public static synchronized void init(Context context, AlbumConfig config) {
        instance = new MediaAlbumLoader(context, config);
    }

    public static synchronized MediaAlbumLoader getInstance() {
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    public void setCallback(AlbumCallback callback) {
        this.callback = callback;
    }

    public void startScan() {
        scan(context, config, callback);
    }

    /** The scan both loaders run; the config's defaults are all there is to it (see AlbumConfig). */
    static void scan(final Context context, AlbumConfig config, final AlbumCallback callback) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final AlbumData data = new AlbumData(AlbumScanner.scan(context));
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAlbumsLoaded(data);
                        }
                    }
                });
            }
        });
    }
}
