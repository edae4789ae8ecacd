/*
 * An image view that measures as usual, keeps the measured width, and sets the height so the view
 * matches the drawable's aspect ratio.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import org.photoart.lib.onlineImage.BMImageViewOnline;

/**
 * 素材库Item的ImageView
 */
public class MaterialItemImageView extends BMImageViewOnline {

    public MaterialItemImageView(Context context) {
        this(context, null);
    }

    public MaterialItemImageView(Context p, @Nullable AttributeSet attrs) {
        super(p, attrs);
    }

    public MaterialItemImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getDrawable() != null) {
            // For example, a drawable that is 200 wide and 100 high gives a factor of 0.5, so a
            // measured width of 300 yields a height of 150.
            float factor = (float) getDrawable().getIntrinsicHeight()
                    / (float) getDrawable().getIntrinsicWidth();
            int width = getMeasuredWidth();
            if (width >= 0)
                setMeasuredDimension(width, (int) ((float) width * factor));
        }
    }

}
