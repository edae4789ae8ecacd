/*
 * Image view that, once a drawable is set, keeps the measured width and sets the height to match
 * the drawable's aspect ratio.
 */
package com.mirino.collagemaker.material.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import org.photoart.lib.onlineImage.BMImageViewOnline;

public class MaterialItemImageView extends BMImageViewOnline {
    public MaterialItemImageView(Context context) {
        this(context, null);
    }

    public MaterialItemImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialItemImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getDrawable() != null) {
            // The ratio is height over width. A 300x600 drawable gives 2.0, so a measured width of
            // 200 becomes a height of 400.
            float ret = getDrawable().getIntrinsicHeight() / (float) getDrawable().getIntrinsicWidth();
            if (getMeasuredWidth() >= 0) {
                setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * ret));
            }
        }
    }
}
