package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Decodes a picture uri at full size, turned upright by its EXIF orientation.
 */
public class UriBitmapDecoder {

    /** Null when the uri cannot be read or decoded. */
    public static Bitmap decode(Context context, Uri uri) {
        return BitmapLoader2.decode(context, uri, 0);
    }
}
