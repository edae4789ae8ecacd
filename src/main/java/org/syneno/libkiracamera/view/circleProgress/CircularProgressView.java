package org.syneno.libkiracamera.view.circleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round shutter: a filled disc (normal colour) in a ring (second colour). While recording
 * (setVideo true) the ring fills with the video colour as the progress nears the total. The
 * progress may be set from any thread.
 */
public class CircularProgressView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int total = 100;
    private volatile int process = 0;
    private volatile boolean video;
    private volatile boolean videoOk;
    private int normalColor = Color.WHITE;
    private int secondColor = Color.WHITE;
    private int videoProcessColor = Color.RED;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4 * density);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
    }

    public void setTotal(int total) {
        this.total = Math.max(1, total);
        postInvalidate();
    }

    public void setProcess(int process) {
        this.process = process;
        postInvalidate();
    }

    public int getProcess() {
        return process;
    }

    /** true while a video is being recorded. */
    public void setVideo(boolean video) {
        this.video = video;
        postInvalidate();
    }

    /** true once the recording is long enough to keep. */
    public void setIsVideoOk(boolean videoOk) {
        this.videoOk = videoOk;
        postInvalidate();
    }

    public void setmNormalColor(int color) {
        this.normalColor = color;
        postInvalidate();
    }

    public void setmSecondColor(int color) {
        this.secondColor = color;
        postInvalidate();
    }

    public void setmVideoProcessColor(int color) {
        this.videoProcessColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ring.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - stroke;
        if (radius <= 0) {
            return;
        }
        fill.setColor(normalColor);
        canvas.drawCircle(cx, cy, radius * (video ? 0.5f : 0.8f), fill);
        ring.setColor(secondColor);
        canvas.drawCircle(cx, cy, radius, ring);
        if (video) {
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            progressPaint.setColor(videoProcessColor);
            canvas.drawArc(oval, -90, 360f * Math.min(process, total) / total, false, progressPaint);
        }
    }
}
