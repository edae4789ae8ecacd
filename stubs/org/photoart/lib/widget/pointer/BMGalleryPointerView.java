/*
 * Replacement for org.photoart.lib.widget.pointer.BMGalleryPointerView: the overlay of a gallery that
 * marks its chosen item with a border around it and a small triangle under it.
 */
package org.photoart.lib.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BMGalleryPointerView extends View {

    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF item = new RectF();
    private final Path triangle = new Path();
    private boolean hasItem;

    public BMGalleryPointerView(Context context) {
        this(context, null);
    }

    public BMGalleryPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trianglePaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(0xFFFFFFFF);
    }

    public void setTriangleColor(int color) {
        trianglePaint.setColor(color);
        invalidate();
    }

    public void setItemBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** The chosen item's bounds in this view's coordinates; null hides the marks. */
    public void setItemRect(RectF rect) {
        hasItem = rect != null;
        if (rect != null) {
            item.set(rect);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasItem) {
            return;
        }
        float half = borderPaint.getStrokeWidth() / 2f;
        canvas.drawRect(item.left + half, item.top + half, item.right - half, item.bottom - half, borderPaint);
        float size = Math.min(item.width(), getHeight() - item.bottom) / 2f;
        if (size > 0) {
            triangle.reset();
            triangle.moveTo(item.centerX() - size, getHeight());
            triangle.lineTo(item.centerX() + size, getHeight());
            triangle.lineTo(item.centerX(), getHeight() - size);
            triangle.close();
            canvas.drawPath(triangle, trianglePaint);
        }
    }
}
