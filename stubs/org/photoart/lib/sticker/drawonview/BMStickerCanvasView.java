/*
 * Replacement for org.photoart.lib.sticker.drawonview.BMStickerCanvasView: the layer that holds the
 * stickers over a picture. A tap picks the sticker under the finger, one finger moves it, two fingers
 * scale and turn it; touches away from every sticker pass through to the views below. The stickers
 * can be drawn again onto any canvas (drawStickers) to bake them into a picture.
 */
package org.photoart.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.photoart.lib.sticker.core.BMSticker;

import java.util.ArrayList;
import java.util.List;

public class BMStickerCanvasView extends View {

    /** Told when a tap chooses a sticker or none, on a double tap, and when the stickers change. */
    public interface StickerCallBack {
        void onStickerSelected(BMSticker sticker);

        void onStickerDoubleTapped(BMSticker sticker);

        void onStickersChanged();
    }

    private static class Entry {
        final BMSticker sticker;
        final Matrix matrix;

        Entry(BMSticker sticker, Matrix matrix) {
            this.sticker = sticker;
            this.matrix = matrix;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private Entry current;
    private StickerCallBack callBack;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    private float lastX;
    private float lastY;
    private float lastSpan;
    private float lastAngle;
    private boolean twoFingers;

    public BMStickerCanvasView(Context context) {
        this(context, null);
    }

    public BMStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFFFFFFFF);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (current != null && callBack != null) {
                    callBack.onStickerDoubleTapped(current.sticker);
                }
                return current != null;
            }
        });
    }

    /** Starts with an empty layer. */
    public void initCanvas() {
        entries.clear();
        current = null;
        invalidate();
    }

    public void setStickerCallBack(StickerCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Adds a sticker and makes it the chosen one. Its transform is the first matrix, then the scale
     * matrix, then the destination matrix (each may be null).
     */
    public void addSticker(BMSticker sticker, Matrix matrix, Matrix dstMatrix, Matrix scaleMatrix) {
        Matrix total = new Matrix();
        if (matrix != null) {
            total.set(matrix);
        }
        if (scaleMatrix != null) {
            total.postConcat(scaleMatrix);
        }
        if (dstMatrix != null) {
            total.postConcat(dstMatrix);
        }
        Entry entry = new Entry(sticker, total);
        entries.add(entry);
        current = entry;
        invalidate();
    }

    public int getStickersCount() {
        return entries.size();
    }

    public BMSticker getCurrentSticker() {
        return current == null ? null : current.sticker;
    }

    public void removeCurrentSticker() {
        if (current != null) {
            entries.remove(current);
            current = null;
            notifyStickerChanged();
        }
    }

    public void clearStickers() {
        entries.clear();
        current = null;
        notifyStickerChanged();
    }

    public void notifyStickerChanged() {
        invalidate();
        if (callBack != null) {
            callBack.onStickersChanged();
        }
    }

    /** Drops the choice and any gesture in progress. */
    public void resetLayout() {
        current = null;
        twoFingers = false;
        invalidate();
    }

    public void redraw() {
        invalidate();
    }

    public void refreshStickers() {
        invalidate();
    }

    /** Keeps the stickers where they were relative to the layer when its size changes. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw > 0 && oldh > 0 && (w != oldw || h != oldh)) {
            for (Entry entry : entries) {
                entry.matrix.postScale((float) w / oldw, (float) h / oldh);
            }
        }
    }

    /** Draws every sticker onto the canvas, whose size is taken as this layer's width times scale. */
    public void drawStickers(Canvas canvas, float scale) {
        for (Entry entry : entries) {
            canvas.save();
            canvas.scale(scale, scale);
            canvas.concat(entry.matrix);
            entry.sticker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStickers(canvas, 1f);
        if (current != null) {
            RectF bounds = new RectF(0, 0, current.sticker.getWidth(), current.sticker.getHeight());
            current.matrix.mapRect(bounds);
            canvas.drawRect(bounds, framePaint);
        }
    }

    private Entry stickerAt(float x, float y) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = entries.get(i);
            Matrix inverse = new Matrix();
            if (entry.matrix.invert(inverse)) {
                float[] point = {x, y};
                inverse.mapPoints(point);
                if (point[0] >= 0 && point[1] >= 0 && point[0] <= entry.sticker.getWidth()
                        && point[1] <= entry.sticker.getHeight()) {
                    return entry;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                Entry hit = stickerAt(event.getX(), event.getY());
                if (hit == null) {
                    if (current != null) {
                        current = null;
                        invalidate();
                        if (callBack != null) {
                            callBack.onStickerSelected(null);
                        }
                    }
                    return false;
                }
                if (hit != current) {
                    current = hit;
                    // the chosen sticker comes to the top
                    entries.remove(hit);
                    entries.add(hit);
                    if (callBack != null) {
                        callBack.onStickerSelected(hit.sticker);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                twoFingers = false;
                gestures.onTouchEvent(event);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    twoFingers = true;
                    lastSpan = span(event);
                    lastAngle = angle(event);
                    lastX = (event.getX(0) + event.getX(1)) / 2f;
                    lastY = (event.getY(0) + event.getY(1)) / 2f;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                gestures.onTouchEvent(event);
                if (current == null) {
                    return true;
                }
                if (twoFingers && event.getPointerCount() >= 2) {
                    float cx = (event.getX(0) + event.getX(1)) / 2f;
                    float cy = (event.getY(0) + event.getY(1)) / 2f;
                    float span = span(event);
                    float angle = angle(event);
                    current.matrix.postTranslate(cx - lastX, cy - lastY);
                    if (lastSpan > 0) {
                        current.matrix.postScale(span / lastSpan, span / lastSpan, cx, cy);
                    }
                    current.matrix.postRotate(angle - lastAngle, cx, cy);
                    lastX = cx;
                    lastY = cy;
                    lastSpan = span;
                    lastAngle = angle;
                } else if (!twoFingers) {
                    current.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gestures.onTouchEvent(event);
                twoFingers = false;
                return true;
            default:
                return true;
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
