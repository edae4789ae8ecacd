/*
 * Draws a loading spinner by rotating a bitmap about the indicator's centre. onCreateAnimators
 * returns a single animator that repeats forever, writes the current angle into degrees and
 * requests a redraw. draw reads that angle to rotate the canvas before painting the bitmap.
 */
package org.syneno.libkiracamera.view.loadview.indicators;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.branefen.core.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.syneno.libkiracamera.R;
import org.syneno.libkiracamera.view.loadview.Indicator;

public class BallClipRotateIndicator extends Indicator {
    /**
     * Current rotation angle in degrees, written by the animator and read by draw.
     */
    float degrees;
    float scaleFloat = 1.0f;
    private Bitmap main_bmp;

    @Override public void draw(Canvas canvas, Paint paint) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        float width = getWidth() / 2;
        float height = getHeight() / 2;
        // Moves the origin to the centre so that scaling and rotation turn the image about its
        // middle.
        canvas.translate(width, height);
        canvas.scale(scaleFloat, scaleFloat);
        canvas.rotate(degrees);

        // The target rectangle is centred on the origin and inset 12 pixels from each edge; for
        // 100 by 100 bounds the half sizes are 50 and the rectangle runs from -38 to 38.
        float x = -width + 12;
        float y = -height + 12;
        float transLeft = x;
        float transTop = y;
        float transRight = width + 0 - 12;
        float transBottom = 0 + height - 12 / 1;
        RectF boundsF = new RectF(transLeft, transTop, transRight, transBottom);

        // The bitmap is loaded on the first draw, and loaded again if it has been recycled.
        if (null == main_bmp || main_bmp.isRecycled()) {
            main_bmp = getImageFromResourceFile(R.drawable.anim_loading_mainbmp);
        }

        // The source rectangle covers the whole bitmap, which is scaled to fit boundsF.
        Rect rect = new Rect(0, 0, main_bmp.getWidth(), main_bmp.getHeight());
        canvas.drawBitmap(main_bmp, rect, boundsF, paint);
    }

    @Override public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        // Goes from 0 through 180 to 360 in 750 ms and repeats forever, giving one full turn per
        // cycle.
        ValueAnimator rotateAnim = ValueAnimator.ofFloat(0.0f, 180.0f, 360.0f);
        rotateAnim.setDuration(750);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        addUpdateListener(rotateAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator va) {
                degrees = (float) va.getAnimatedValue();
                postInvalidate();
            }
        });
        animators.add(rotateAnim);
        return animators;
    }

    public Bitmap getImageFromResourceFile(int ResourceID) {
        Bitmap bitmap = null;
        try {
            // Decodes the raw resource stream; on an IOException the error is logged and null is
            // returned.
            InputStream is = getContext().getResources().openRawResource(ResourceID);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return bitmap;
    }

}
