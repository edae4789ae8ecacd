/*
 * Part of the replacement for org.photoart.lib.sticker: a sticker, i.e. a picture that a sticker canvas
 * draws under its own transform. The base draws its bitmap; text stickers and the like override draw
 * and the size.
 */
package org.photoart.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BMSticker {

    /** The width of the screen the sticker was made for. */
    protected int screenWidth;
    protected Bitmap bitmap;

    public BMSticker(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** Draws the sticker with its top-left corner at the origin. */
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
