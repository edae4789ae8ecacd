package com.branefen.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * A shape mask of a given size: the background colour everywhere but a transparent hole of the
 * shape, with its border. Drawn with DST_ATOP under a picture, the picture shows in the hole.
 */
public class ShapeResult {

    private final int width;
    private final int height;
    private final ShapeItem item;
    private Bitmap bitmap;

    public ShapeResult(int width, int height, ShapeItem item) {
        this.width = width;
        this.height = height;
        this.item = item;
    }

    public void initBitmap() {
        bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
    }

    public void drawBackground() {
        bitmap.eraseColor(item.getBackgroundColor());
    }

    public void drawShape() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawOutline(new Canvas(bitmap), paint);
    }

    public void drawBorder() {
        if (item.getBorderWidth() <= 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(item.getBorderWidth());
        paint.setColor(item.getBorderColor());
        drawOutline(new Canvas(bitmap), paint);
    }

    private void drawOutline(Canvas canvas, Paint paint) {
        RectF rect = new RectF(getLeft(), getTop(), width - getRightInset(), height - getBottomInset());
        switch (item.getShape()) {
            case OVAL:
                canvas.drawOval(rect, paint);
                break;
            case ROUND_RECT:
                float radius = Math.min(rect.width(), rect.height()) / 8f;
                canvas.drawRoundRect(rect, radius, radius, paint);
                break;
            case RECT:
            default:
                canvas.drawRect(rect, paint);
                break;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getLeft() {
        return item.getInset();
    }

    public int getTop() {
        return item.getInset();
    }

    public int getRightInset() {
        return item.getInset();
    }

    public int getBottomInset() {
        return item.getInset();
    }
}
