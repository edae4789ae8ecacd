package com.branefen.core;

import org.photoart.lib.sticker.core.BMSticker;

/**
 * A picture sticker of the text sticker view (ISShowTextStickerView.addBitmapSticker): a
 * sticker that draws its bitmap.
 */
public class BitmapSticker extends BMSticker {

    public BitmapSticker(int screenWidth) {
        super(screenWidth);
    }
}
