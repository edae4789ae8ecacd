/*
 * Holds a frame's name, shape and asset image path, and loads the image on demand through
 * BitmapLoader4.
 */
package com.branefen.core;

import android.graphics.Bitmap;

public class FrameItem {

	private String name;
	private String imagePath;

	private StickerFrameProvider.FrameShape shape;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		// An empty path returns null, and a path that was never set throws here because equals is
		// called on it.
		if (!imagePath.equals("")) {
			return BitmapLoader4.loadAsset(imagePath);
		} else {
			return null;
		}
	}

	public void setShape(StickerFrameProvider.FrameShape shape) {
		this.shape = shape;
	}

	public StickerFrameProvider.FrameShape getShape() {
		return this.shape;
	}

}
