package com.branefen.core;

import android.content.Context;

/**
 * Builds sticker group sources for one style; the style id only selects the page count.
 */
public class StickerBuilder {

	private Context context;
	private int styleId = 0;
	public StickerBuilder(Context context) {
		this.context = context;

	}
	public StickerBuilder(Context context, int styleId) {
		this.context = context;
		this.styleId = styleId;

	}

	public int getPageCount() {
		return DefaultStickerSource.getPageCount(styleId);
	}

	/**
	 * The position argument is unused; each call builds a new group for the given id (no
	 * downloaded groups are passed, so an id past the bundled ones gives an empty group).
	 */
	public StickerGroupSource createSticker(int postion, int id) {
		return new StickerGroupSource(context, id, null);
	}

	public String getLabel(int postion) {
		return "";
	}

}
