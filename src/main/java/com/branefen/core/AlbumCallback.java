package com.branefen.core;

/**
 * Told on the main thread when an album scan has finished.
 */
public interface AlbumCallback {
    void onAlbumsLoaded(AlbumData data);
}
