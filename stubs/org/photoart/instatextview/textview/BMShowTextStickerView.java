/*
 * Replacement for the text library's BMShowTextStickerView: the layer of a BMInstaTextView that
 * puts its texts (and emoji pictures) as stickers onto a sticker canvas, and opens the editor on
 * a text sticker that is tapped twice. It is the canvas's sticker callback.
 */
package org.photoart.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.branefen.core.TextInfo;

import org.photoart.lib.sticker.core.BMSticker;
import org.photoart.lib.sticker.drawonview.BMStickerCanvasView;

public class BMShowTextStickerView extends FrameLayout implements BMStickerCanvasView.StickerCallBack {

    protected BMStickerCanvasView stickerView;
    protected BMSticker currentSticker;
    private BMInstaTextView instaTextView;
    private BMTextSticker editingSticker;

    public BMShowTextStickerView(Context context) {
        super(context);
    }

    public BMShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(BMStickerCanvasView stickerCanvasView) {
        this.stickerView = stickerCanvasView;
    }

    void setInstaTextView(BMInstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    public int getStickerCount() {
        return stickerView.getStickersCount();
    }

    /** Puts the text as a new sticker in the middle of the canvas. Empty text adds nothing. */
    public void addTextSticker(TextInfo info) {
        BMTextSticker sticker = new BMTextSticker(getWidth(), info, this);
        if (sticker.getBitmap() != null) {
            placeSticker(sticker, 1f);
        }
    }

    /** Draws the text being edited again; a text emptied by the edit is removed. */
    public void updateTextSticker() {
        if (editingSticker == null) {
            return;
        }
        String text = editingSticker.getTextInfo().getText();
        if (text == null || text.length() == 0) {
            if (stickerView.getCurrentSticker() == editingSticker) {
                stickerView.removeCurrentSticker();
            }
        } else {
            editingSticker.refresh();
            stickerView.redraw();
        }
        editingSticker = null;
    }

    /** Puts a picture (an emoji) as a sticker a quarter of the canvas wide in its middle. */
    public void addPictureSticker(Bitmap bitmap) {
        BMSticker sticker = new BMSticker(getWidth());
        sticker.setBitmap(bitmap);
        placeSticker(sticker, (stickerView.getWidth() / 4f) / bitmap.getWidth());
    }

    private void placeSticker(BMSticker sticker, float scale) {
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix dstMatrix = new Matrix();
        dstMatrix.postTranslate((stickerView.getWidth() - sticker.getWidth() * scale) / 2f,
                (stickerView.getHeight() - sticker.getHeight() * scale) / 2f);
        stickerView.addSticker(sticker, new Matrix(), dstMatrix, scaleMatrix);
        currentSticker = sticker;
        if (stickerView.getVisibility() != VISIBLE) {
            stickerView.setVisibility(VISIBLE);
        }
        stickerView.notifyStickerChanged();
    }

    /** Opens the editor of this view's BMInstaTextView on the text. */
    protected void onEditText(TextInfo info) {
        if (instaTextView != null) {
            instaTextView.editText(info);
        }
    }

    /** The stickers on the canvas as one bitmap of the canvas's size; null when there are none. */
    public Bitmap getResultBitmap() {
        if (stickerView == null || stickerView.getStickersCount() == 0
                || stickerView.getWidth() <= 0 || stickerView.getHeight() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        stickerView.drawStickers(new android.graphics.Canvas(result), 1f);
        return result;
    }

    /** Takes the chosen text sticker off the canvas and frees its bitmap. */
    public void release() {
        if (currentSticker instanceof BMTextSticker) {
            Bitmap bitmap = currentSticker.getBitmap();
            if (stickerView.getCurrentSticker() == currentSticker) {
                stickerView.removeCurrentSticker();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            currentSticker = null;
        }
    }

    @Override
    public void onStickerSelected(BMSticker sticker) {
        currentSticker = sticker;
    }

    @Override
    public void onStickerDoubleTapped(BMSticker sticker) {
        if (sticker instanceof BMTextSticker && ((BMTextSticker) sticker).owner == this) {
            editingSticker = (BMTextSticker) sticker;
            onEditText(editingSticker.getTextInfo());
        }
    }

    @Override
    public void onStickersChanged() {
        if (stickerView != null) {
            currentSticker = stickerView.getCurrentSticker();
        }
    }
}
