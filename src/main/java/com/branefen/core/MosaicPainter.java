package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Paints a mosaic over the picture with the finger. Along each stroke the picture shows: a
 * blurred copy (BLUR), itself pixelated into blocks (NORMAL), a stamped dot image (CUSTOM), or a
 * tiled pattern image (BITMAP). The strokes go into a full-size copy of the picture.
 */
public class MosaicPainter extends View {

    public enum MosaicType {
        BLUR, NORMAL, CUSTOM, BITMAP
    }

    private Bitmap source;
    private Bitmap result;
    private MosaicType type;
    private Bitmap dotBitmap;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix viewMatrix = new Matrix();
    private int brushSize = 40;
    private float lastX;
    private float lastY;

    public MosaicPainter(Context context) {
        this(context, null);
    }

    public MosaicPainter(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setBitmap(Bitmap bitmap) {
        source = bitmap;
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    /** The brush width in picture pixels. */
    public void setBrushSize(int brushSize) {
        this.brushSize = Math.max(1, brushSize);
    }

    /** Paints the effect's kind of mosaic from now on; its image is read from assets. */
    public void setEffect(MosaicEffect effect) {
        type = effect.getType();
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap image = IconLoader.loadIcon(getContext(), effect.getImageFileName());
        Bitmap layer = null;
        dotBitmap = null;
        if (type == MosaicType.BLUR) {
            layer = BitmapBlurUtil.blur(source, Math.max(2, Math.max(w, h) / 60), false);
        } else if (type == MosaicType.NORMAL) {
            int block = Math.max(2, Math.max(w, h) / 40);
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / block), Math.max(1, h / block), false);
            layer = Bitmap.createScaledBitmap(small, w, h, false);
        } else if (type == MosaicType.CUSTOM) {
            dotBitmap = image;
        } else if (type == MosaicType.BITMAP) {
            layer = image;
        }
        strokePaint.setShader(layer == null ? null : new BitmapShader(layer, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    /** A copy of the painted picture. */
    public Bitmap getResultBitmap() {
        return result.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Paints from (x0, y0) to (x1, y1), in picture pixels. */
    public void paintStroke(float x0, float y0, float x1, float y1) {
        Canvas canvas = new Canvas(result);
        if (type == MosaicType.CUSTOM) {
            if (dotBitmap == null) {
                return;
            }
            float length = (float) Math.hypot(x1 - x0, y1 - y0);
            int steps = Math.max(1, (int) (length / (brushSize / 2f)));
            for (int i = 0; i <= steps; i++) {
                float x = x0 + (x1 - x0) * i / steps;
                float y = y0 + (y1 - y0) * i / steps;
                canvas.drawBitmap(dotBitmap, null, new RectF(x - brushSize / 2f, y - brushSize / 2f,
                        x + brushSize / 2f, y + brushSize / 2f), bitmapPaint);
            }
        } else if (strokePaint.getShader() != null) {
            strokePaint.setStrokeWidth(brushSize);
            canvas.drawLine(x0, y0, x1, y1, strokePaint);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (result != null) {
            viewMatrix.setRectToRect(new RectF(0, 0, result.getWidth(), result.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(result, viewMatrix, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (result == null || type == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        viewMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        paintStroke(lastX, lastY, point[0], point[1]);
        lastX = point[0];
        lastY = point[1];
        return true;
    }
}
