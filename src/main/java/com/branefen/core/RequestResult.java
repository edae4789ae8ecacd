package com.branefen.core;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * What a RequestHandler loaded: a decoded bitmap or a stream still to decode, and where it came from.
 */
public class RequestResult {
    final Bitmap bitmap;
    final InputStream stream;
    final ImageLoader.LoadedFrom loadedFrom;

    public RequestResult(Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
        this(bitmap, null, loadedFrom);
    }

    public RequestResult(InputStream stream, ImageLoader.LoadedFrom loadedFrom) {
        this(null, stream, loadedFrom);
    }

    private RequestResult(Bitmap bitmap, InputStream stream, ImageLoader.LoadedFrom loadedFrom) {
        this.bitmap = bitmap;
        this.stream = stream;
        this.loadedFrom = loadedFrom;
    }
}
