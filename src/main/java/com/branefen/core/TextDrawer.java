package com.branefen.core;

import android.content.Context;

/**
 * A text of the newer text library (BMInstaTextView3): the same text as TextInfo, set up with
 * setTextAlign and setTextSize.
 */
public class TextDrawer extends TextInfo {

    public TextDrawer(Context context, String text) {
        super(context, text);
    }

    /** 0 left, 1 centre, 2 right. */
    public void setTextAlign(int align) {
        setAlignType(align);
    }

    /** In sp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }
}
