package com.branefen.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads a bitmap drawable of the app's resources.
 */
public class BitmapResourceLoader {

    /** A new bitmap of the resource, or null when it is not a bitmap. */
    public static Bitmap loadResourceBitmap(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }
}
