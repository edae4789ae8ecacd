/*
 * Replacement for org.photoart.lib.widget.pointer.BMTouchPointView: a colour-picker pointer over a
 * picture. While shown it follows the finger, draws its icon and a swatch of the picked colour, and
 * reports each position to its OnPointerMoveListener.
 */
package org.photoart.lib.widget.pointer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BMTouchPointView extends View {

    public interface OnPointerMoveListener {
        void onPointerMove(float x, float y);
    }

    /** Whether the pointer is drawn and follows touches. */
    public boolean showPointer;

    private OnPointerMoveListener listener;
    private Bitmap pointerIcon;
    private float pointerX;
    private float pointerY;
    private final Paint swatchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public BMTouchPointView(Context context) {
        this(context, null);
    }

    public BMTouchPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 14 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(0xFFFFFFFF);
        swatchPaint.setColor(0xFFFFFFFF);
    }

    public void setListener(OnPointerMoveListener listener) {
        this.listener = listener;
    }

    public void setPointerIcon(Bitmap icon) {
        pointerIcon = icon;
        invalidate();
    }

    public void setPointerPosition(float x, float y) {
        pointerX = x;
        pointerY = y;
    }

    public void setPointerColor(int color) {
        swatchPaint.setColor(color);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showPointer) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pointerX = event.getX();
                pointerY = event.getY();
                if (listener != null) {
                    listener.onPointerMove(pointerX, pointerY);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showPointer) {
            return;
        }
        if (pointerIcon != null && !pointerIcon.isRecycled()) {
            // the icon's tip (its bottom-left corner) sits on the picked point
            canvas.drawBitmap(pointerIcon, pointerX, pointerY - pointerIcon.getHeight(), null);
        }
        float swatchY = pointerY - (pointerIcon != null ? pointerIcon.getHeight() : 0) - radius * 1.5f;
        canvas.drawCircle(pointerX, swatchY, radius, swatchPaint);
        canvas.drawCircle(pointerX, swatchY, radius, ringPaint);
    }
}
