package com.melralin.snappic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The ruler of the straighten tool, scrolled inside a HorizontalScrollView. Its value runs from 0
 * to MAX_VALUE, one scale unit every unitWidth pixels of scroll; 9 is level. Half a screen of blank
 * space on each side puts the current value under the middle of the scroll view.
 */
public class RuleView extends View {

    public static final int MAX_VALUE = 18;
    private static final int TICKS_PER_UNIT = 5;

    private final int unitWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HorizontalScrollView scrollView;
    private OnValueChangeListener onValueChangeListener;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        unitWidth = (int) (40 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2);
    }

    public void setHorizontalScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    /** Scrolls the ruler so that value is in the middle; the scroll reports it through syncScroll. */
    public void setDefaultScaleValue(final float value) {
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(Math.round(value * unitWidth), 0);
                }
            });
        }
    }

    /** Turns the scroll position into a value (0..MAX_VALUE) and reports it. */
    public void syncScroll(int left, int scrollX, int scrollY, int oldScrollX) {
        float value = Math.max(0f, Math.min(MAX_VALUE, scrollX / (float) unitWidth));
        if (onValueChangeListener != null) {
            onValueChangeListener.onValueChanged(value);
        }
    }

    private int sidePadding() {
        return getResources().getDisplayMetrics().widthPixels / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MAX_VALUE * unitWidth + 2 * sidePadding();
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float tick = unitWidth / (float) TICKS_PER_UNIT;
        for (int i = 0; i <= MAX_VALUE * TICKS_PER_UNIT; i++) {
            float x = sidePadding() + i * tick;
            float top = i % TICKS_PER_UNIT == 0 ? height / 4f : height * 3f / 8f;
            canvas.drawLine(x, top, x, height - top, paint);
        }
    }

    public interface OnValueChangeListener {
        void onValueChanged(float value);
    }
}
