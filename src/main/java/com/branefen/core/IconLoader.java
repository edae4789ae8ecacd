package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a tool icon from assets.
 */
public class IconLoader {

    /** Null when the path is null or the asset cannot be read. */
    public static Bitmap loadIcon(Context context, String assetPath) {
        if (assetPath == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
