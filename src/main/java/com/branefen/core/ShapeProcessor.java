package com.branefen.core;

import android.content.Context;

/**
 * Makes the shape mask of a shape item at a given size, already drawn.
 */
public class ShapeProcessor {

    public static ShapeResult createShape(Context context, int width, int height, ShapeItem item) {
        ShapeResult result = new ShapeResult(width, height, item);
        result.initBitmap();
        result.drawBackground();
        result.drawShape();
        result.drawBorder();
        return result;
    }
}
