/*
 * Extends the inherited text sticker view with bitmap stickers. It counts stickers, adds a bitmap
 * scaled and offset inside the inherited stickerView, forces a relayout and redraw, and on release
 * frees the current bitmap sticker's pixels.
 */
package com.melralin.libsquare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.branefen.core.BitmapSticker;

import org.photoart.instatextview.textview.BMShowTextStickerView;

public class ISShowTextStickerView extends BMShowTextStickerView {

    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 取得贴纸的数量
     */
    @Override
    public int getStickerCount() {
        int count = 0;
        // Reports 0 while the inherited stickerView is not set.
        if(stickerView != null) {
            count = stickerView.getStickersCount();
        }
        return count;
    }

    /**
     * 添加贴纸
     */
    public void addBitmapSticker(Bitmap bitmap) {
        BitmapSticker bitmapSticker = new BitmapSticker(getWidth());
        bitmapSticker.setBitmap(bitmap);

        // Makes the sticker a quarter of this view's width: a 1080 px view and a 540 px sticker
        // give 270 / 540 = 0.5.
        float scaleFactor = ((float) getWidth() / 4f) / bitmapSticker.getWidth();
        Matrix matrix = new Matrix();
        Matrix dstMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scaleFactor, scaleFactor);

        // Offsets to one sixth of stickerView's size, e.g. (180, 320) for 1080 x 1920; the first
        // matrix stays identity.
        dstMatrix.postTranslate(stickerView.getWidth()/6.0f,
                stickerView.getHeight() / 6.0f);
        stickerView.addSticker(bitmapSticker, matrix, dstMatrix, scaleMatrix);

        if(stickerView.getVisibility() != View.VISIBLE) {
            stickerView.setVisibility(View.VISIBLE);
        }

        stickerView.invalidate();
        stickerView.notifyStickerChanged();
    }

    public void refreshStickers() {
        stickerView.resetLayout();
        stickerView.requestLayout();
        stickerView.redraw();
    }

    @Override
    public void release() {
        // After super, a current sticker is recycled, removed and cleared only if it is a
        // BitmapSticker.
        super.release();

        if(currentSticker != null) {
            if(currentSticker instanceof BitmapSticker) {
                Bitmap bitmap = currentSticker.getBitmap();
                if(bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                stickerView.removeCurrentSticker();
                currentSticker = null;
            }
        }
        System.gc();
    }

}
