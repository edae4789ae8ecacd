package com.branefen.core;

/**
 * A downloaded sticker group: its name and the folder that holds its numbered stickers.
 */
public class StickerGroup3 {

    private final String name;
    private final String path;
    private final boolean available;

    public StickerGroup3(String name, String path, boolean available) {
        this.name = name;
        this.path = path;
        this.available = available;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isAvailable() {
        return available;
    }
}
