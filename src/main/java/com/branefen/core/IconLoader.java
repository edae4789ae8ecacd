package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Reads a tool icon from assets.
 */
public class IconLoader {

    /** Null when the path is null or the asset cannot be read. */
    public static Bitmap loadIcon(Context context, String assetPath) {
        return MaterialItem2.decodeItemBitmap(context, MaterialItem2.IconType.ASSERT, assetPath);
    }
}
