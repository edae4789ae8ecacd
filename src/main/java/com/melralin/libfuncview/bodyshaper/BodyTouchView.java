/*
 * Reports each touch as a fraction of the view's own width and height, and draws a marker bitmap
 * centred on the finger. The marker is drawn only while touching is set. Touch events set it,
 * lifting the finger clears it after 500 ms, and setTouching lets other controls show or hide it
 * at the last point.
 */
package com.melralin.libfuncview.bodyshaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;

import com.branefen.core.BitmapLoader3;
import com.branefen.core.ScreenUtils;

public class BodyTouchView extends AppCompatImageView {

    private int touchX = -1;
    private int touchY = -1;
    private boolean touching = false;
    private TouchEventCallBack callBack;
    private Context context;
    private Bitmap markBitmap;
    private int markSize;

    public BodyTouchView(Context context) {
        super(context);
        this.context = context;
        markBitmap = BitmapLoader3.loadBitmap(getResources(), "slimbody/ui/ic_mark_streg.png");
        // The marker is drawn 58dp square, scaled from whatever size the asset has.
        markSize = ScreenUtils.dip2px(getContext().getApplicationContext(), 58.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action, moves and ACTION_UP included, updates the point and notifies the callback.
        // Dividing by the view size gives 0..1 inside the view, so x = 255 in a 1020-wide view
        // gives 0.25; points dragged outside fall below 0 or above 1.
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        touching = true;
        if (callBack != null) callBack.onTouchPoint(event.getX() / getWidth(), event.getY() / getHeight());
        invalidate();

        // hide the mark shortly after the finger is lifted
        if (event.getAction() == MotionEvent.ACTION_UP) {
            postDelayed(() -> setTouching(false), 500);
        }

        // Returning true claims the gesture, so the moves and the final ACTION_UP arrive here.
        return true;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
        invalidate();
    }

    public void setTouchEventCallBack(TouchEventCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both coordinates still at -1 means no touch has happened yet, so nothing is drawn before
        // the first touch.
        if ((touchX != -1 || touchY != -1) && touching) {
            // The square spans markSize around the point; with an odd size, integer halving drops
            // one pixel.
            Rect rect = new Rect(touchX - markSize / 2, touchY - markSize / 2, touchX + markSize / 2, touchY + markSize / 2);
            canvas.drawBitmap(markBitmap, null, rect, null);
        }
    }

    public interface TouchEventCallBack {

        void onTouchPoint(float x, float y);

    }
}
