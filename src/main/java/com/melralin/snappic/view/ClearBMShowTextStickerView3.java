/*
 * Adds resetText to the inherited sticker view. It clears every sticker from stickerCanvasView,
 * then requests layout and refreshes the stickers so the now-empty canvas is shown.
 */
package com.melralin.snappic.view;

import android.content.Context;
import android.util.AttributeSet;

import org.photoart.instatextview.textview.BMShowTextStickerView3;

public class ClearBMShowTextStickerView3 extends BMShowTextStickerView3 {
	
	public ClearBMShowTextStickerView3(Context context) {
		super(context);
	}

	public ClearBMShowTextStickerView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void resetText(){
		stickerCanvasView.clearStickers();
		stickerCanvasView.requestLayout();
		stickerCanvasView.refreshStickers();
	}
}
