/*
 * Replacement for the text library's BMConstRelativeLayout: a RelativeLayout that keeps the
 * height it first had for its width, so a soft keyboard does not squeeze what it holds.
 */
package org.photoart.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BMConstRelativeLayout extends RelativeLayout {

    private int constWidth;
    private int constHeight;

    public BMConstRelativeLayout(Context context) {
        super(context);
    }

    public BMConstRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (constHeight > 0 && width == constWidth) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(constHeight, MeasureSpec.EXACTLY));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        constWidth = width;
        constHeight = getMeasuredHeight();
    }
}
