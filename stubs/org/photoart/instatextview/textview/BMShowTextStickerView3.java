/*
 * Replacement for the text library's BMShowTextStickerView3: the text sticker layer of
 * BMInstaTextView3, the same layer as BMShowTextStickerView with its canvas as stickerCanvasView.
 */
package org.photoart.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.branefen.core.TextDrawer;
import com.branefen.core.TextInfo;

import org.photoart.lib.sticker.drawonview.BMStickerCanvasView;

public class BMShowTextStickerView3 extends BMShowTextStickerView {

    protected BMStickerCanvasView stickerCanvasView;
    private BMInstaTextView3 instaTextView3;

    public BMShowTextStickerView3(Context context) {
        super(context);
    }

    public BMShowTextStickerView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setStickerCanvasView(BMStickerCanvasView stickerCanvasView) {
        super.setStickerCanvasView(stickerCanvasView);
        this.stickerCanvasView = stickerCanvasView;
    }

    void setInstaTextView3(BMInstaTextView3 instaTextView3) {
        this.instaTextView3 = instaTextView3;
    }

    @Override
    protected void onEditText(TextInfo info) {
        if (instaTextView3 != null && info instanceof TextDrawer) {
            instaTextView3.editText((TextDrawer) info);
        }
    }
}
