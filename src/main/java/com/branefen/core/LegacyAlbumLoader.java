package com.branefen.core;

import android.content.Context;

/**
 * The album scan for old systems (API 10 and below), where the photo panel makes one loader per
 * scan instead of the shared MediaAlbumLoader. It runs the same scan.
 */
public class LegacyAlbumLoader {
    private final Context context;
    private final AlbumConfig config;
    private AlbumCallback callback;

    public LegacyAlbumLoader(Context context, AlbumConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public void setCallback(AlbumCallback callback) {
        this.callback = callback;
    }

    public void startScan() {
        MediaAlbumLoader.scan(context, config, callback);
    }
}
