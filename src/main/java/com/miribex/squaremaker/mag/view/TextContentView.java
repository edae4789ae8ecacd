package com.miribex.squaremaker.mag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

/**
 * Draws one text piece: its lines (split at '\n') from the top of the view rect, aligned left,
 * centred or right in it, in the piece's size, colour and typeface, with an optional shadow and
 * letter outline. Text beyond the maximum length is not shown.
 */
public class TextContentView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int maxLength = Integer.MAX_VALUE;
    private Paint.Align align = Paint.Align.LEFT;
    private float strokeWidth;
    private boolean shadow;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    private Rect viewRect = new Rect();

    public TextContentView(Context context) {
        super(context);
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextMaxLength(int maxLength) {
        this.maxLength = maxLength;
        invalidate();
    }

    public void setTextString(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setmAlign(Paint.Align align) {
        this.align = align;
        invalidate();
    }

    public void setIsShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        invalidate();
    }

    public void setShadowOffset(float dx, float dy) {
        this.shadowDx = dx;
        this.shadowDy = dy;
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    /** The rect the text is laid in, in this view's coordinates. */
    public void setViewRect(Rect rect) {
        this.viewRect = rect;
        invalidate();
    }

    /** The text as drawn on this view, at ratio times its size. */
    public Bitmap getTextBitmap(float ratio) {
        int w = Math.max(1, Math.round(getWidth() * ratio));
        int h = Math.max(1, Math.round(getHeight() * ratio));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(ratio, ratio);
        drawText(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        String shown = text.length() > maxLength ? text.substring(0, maxLength) : text;
        paint.setTextAlign(align);
        paint.setStyle(strokeWidth > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        if (shadow) {
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        float x = align == Paint.Align.CENTER ? viewRect.exactCenterX()
                : align == Paint.Align.RIGHT ? viewRect.right : viewRect.left;
        float lineHeight = paint.getFontSpacing();
        float y = viewRect.top - paint.ascent();
        for (String line : shown.split("\n")) {
            canvas.drawText(line, x, y, paint);
            y += lineHeight;
        }
    }
}
