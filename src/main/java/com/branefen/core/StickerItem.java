package com.branefen.core;

/**
 * A sticker: an icon and an image, both usually in assets.
 */
public class StickerItem extends BaseItem {
}
