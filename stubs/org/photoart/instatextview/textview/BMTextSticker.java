/*
 * Part of the replacement for the text library: a text on the sticker canvas, the bitmap of its
 * TextInfo, kept with the text so it can be edited again.
 */
package org.photoart.instatextview.textview;

import android.graphics.Bitmap;

import com.branefen.core.TextInfo;

import org.photoart.lib.sticker.core.BMSticker;

public class BMTextSticker extends BMSticker {

    private final TextInfo textInfo;
    /** The text sticker view that made it; only that one edits it. */
    final BMShowTextStickerView owner;

    BMTextSticker(int screenWidth, TextInfo textInfo, BMShowTextStickerView owner) {
        super(screenWidth);
        this.textInfo = textInfo;
        this.owner = owner;
        setBitmap(textInfo.createBitmap());
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    /** Draws the text again after an edit. */
    void refresh() {
        Bitmap old = getBitmap();
        setBitmap(textInfo.createBitmap());
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }
}
