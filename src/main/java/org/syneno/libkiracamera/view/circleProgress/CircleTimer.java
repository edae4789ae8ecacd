package org.syneno.libkiracamera.view.circleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown ring: start(seconds) shows it, the ring empties over that time, and the listener
 * hears onTimerOver when it is done. stop() and cancel() end it without telling the listener.
 */
public class CircleTimer extends View {

    public interface TimerOverListener {
        void onTimerOver();
    }

    private static final long FRAME_MS = 50;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private TimerOverListener listener;
    private long startTime;
    private long duration;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (SystemClock.uptimeMillis() - startTime >= duration) {
                running = false;
                invalidate();
                if (listener != null) {
                    listener.onTimerOver();
                }
                return;
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public CircleTimer(Context context) {
        this(context, null);
    }

    public CircleTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setCircleTimerOver(TimerOverListener listener) {
        this.listener = listener;
    }

    public void start(float seconds) {
        removeCallbacks(tick);
        duration = (long) (seconds * 1000);
        startTime = SystemClock.uptimeMillis();
        running = true;
        setVisibility(VISIBLE);
        postDelayed(tick, FRAME_MS);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
        invalidate();
    }

    public void cancel() {
        stop();
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running || duration <= 0) {
            return;
        }
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float left = 1f - Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
        canvas.drawArc(oval, -90, 360 * left, false, paint);
    }
}
