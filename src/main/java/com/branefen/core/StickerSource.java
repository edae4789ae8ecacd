package com.branefen.core;

import java.util.List;

/**
 * The stickers one grid shows, by position.
 */
public class StickerSource {

    private final List<Sticker> stickers;

    public StickerSource(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public int getCount() {
        return stickers.size();
    }

    public Sticker getItem(int position) {
        return stickers.get(position);
    }
}
