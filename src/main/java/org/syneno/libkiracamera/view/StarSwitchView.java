package org.syneno.libkiracamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The star-light slider: a track from 0 (left) to 1 (right) with a knob. Dragging reports the
 * progress; lifting the finger reports a star click.
 */
public class StarSwitchView extends View {

    public interface StarSwitchListener {
        void onProgressChanged(float progress);

        void onStarClicked();
    }

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knob = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StarSwitchListener listener;
    private float progress = 0f;

    public StarSwitchView(Context context) {
        this(context, null);
    }

    public StarSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        track.setColor(Color.argb(160, 255, 255, 255));
        track.setStrokeWidth(3 * density);
        knob.setColor(Color.WHITE);
    }

    public void setOnStarSwitchViewListener(StarSwitchListener listener) {
        this.listener = listener;
    }

    /** Puts the knob at progress (0 to 1) without telling the listener. */
    public void setDefaultProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float w = getWidth() - getPaddingLeft() - getPaddingRight();
                if (w > 0) {
                    progress = Math.max(0f, Math.min(1f, (event.getX() - getPaddingLeft()) / w));
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onStarClicked();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float cy = getHeight() / 2f;
        canvas.drawLine(left, cy, right, cy, track);
        canvas.drawCircle(left + (right - left) * progress, cy, Math.max(4f, getHeight() / 4f), knob);
    }
}
