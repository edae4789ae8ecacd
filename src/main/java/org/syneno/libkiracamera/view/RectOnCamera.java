package org.syneno.libkiracamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The transparent layer over the camera preview. It turns touches into AutoFocusListener calls: a
 * tap (preview, shutter, single-tap and focus calls, with a focus square drawn where it landed), a
 * horizontal swipe (filter swipe), and a two-finger pinch (zoom and scale).
 */
public class RectOnCamera extends View {

    /** What a screen hears from the layer; a screen implements the calls it needs. */
    public interface AutoFocusListener {
        default void onPreviewTouch(MotionEvent event) {
        }

        default void onShutterTouch(MotionEvent event) {
        }

        default void onZoomScroll(double zoomSense) {
        }

        default void setHandledFlag(boolean handled) {
        }

        default void onFilterSwipe(MotionEvent event, boolean isRight) {
        }

        default void onAutoFocusStart() {
        }

        default void onFocusTouch(MotionEvent event) {
        }

        default void onAutoFocusEnd(boolean success) {
        }

        default void onSingleTap(MotionEvent event) {
        }

        default void onScaleChanged(double scale) {
        }

        default void onTouchDown(MotionEvent event) {
        }

        default void onTouchUp(MotionEvent event, boolean focused) {
        }

        default void onTouchMove(MotionEvent event) {
        }

        default void onFocusResult(boolean result) {
        }

        default void onFocusStateChanged(boolean focused) {
        }
    }

    private static final long FOCUS_SHOW_MS = 800;

    private AutoFocusListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private final float focusSize;
    private float downX;
    private float downY;
    private boolean moved;
    private boolean swiped;
    private boolean pinching;
    private double lastSpan;
    private float focusX = -1;
    private float focusY = -1;
    private final Runnable hideFocus = new Runnable() {
        @Override
        public void run() {
            focusX = -1;
            invalidate();
            if (listener != null) {
                listener.onAutoFocusEnd(true);
            }
        }
    };

    public RectOnCamera(Context context) {
        this(context, null);
    }

    public RectOnCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        focusSize = 60 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
    }

    public void setIAutoFocus(AutoFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                swiped = false;
                pinching = false;
                listener.onTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    moved = true;
                    lastSpan = span(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onTouchMove(event);
                if (pinching && event.getPointerCount() >= 2) {
                    double span = span(event);
                    listener.onZoomScroll(span - lastSpan);
                    if (lastSpan > 0) {
                        listener.onScaleChanged(span / lastSpan);
                    }
                    lastSpan = span;
                } else {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        moved = true;
                    }
                    if (!swiped && Math.abs(dx) > 2 * touchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
                        swiped = true;
                        listener.onFilterSwipe(event, dx > 0);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() <= 2) {
                    pinching = false;
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    downX = event.getX(remaining);
                    downY = event.getY(remaining);
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean tap = !moved && !swiped;
                if (tap) {
                    listener.onPreviewTouch(event);
                    listener.onShutterTouch(event);
                    listener.onSingleTap(event);
                    listener.onFocusTouch(event);
                    listener.onAutoFocusStart();
                    showFocus(event.getX(), event.getY());
                }
                listener.onTouchUp(event, tap);
                break;
            default:
                break;
        }
        return true;
    }

    private static double span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return Math.sqrt(dx * dx + dy * dy);
    }

    private void showFocus(float x, float y) {
        focusX = x;
        focusY = y;
        removeCallbacks(hideFocus);
        postDelayed(hideFocus, FOCUS_SHOW_MS);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusX >= 0) {
            float h = focusSize / 2;
            canvas.drawRect(focusX - h, focusY - h, focusX + h, focusY + h, paint);
        }
    }
}
