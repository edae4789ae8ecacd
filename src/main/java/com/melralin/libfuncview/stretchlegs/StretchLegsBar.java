package com.melralin.libfuncview.stretchlegs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.melralin.libfuncview.view.BodyWarpBar;

/**
 * Lengthens the legs: the rows below the touched line are stretched vertically, the rows above
 * it stay as they are, so the picture grows taller.
 */
public class StretchLegsBar extends BodyWarpBar {

    /** The stretch at full amount: the part below the line becomes 30% taller. */
    private static final float MAX_STRETCH = 0.3f;

    public StretchLegsBar(Context context, Bitmap bitmap) {
        super(context, bitmap, 0.5f);
    }

    @Override
    protected float positionOf(float x, float y) {
        return y;
    }

    @Override
    protected Bitmap warp(Bitmap src, float position, float amount) {
        int w = src.getWidth();
        int h = src.getHeight();
        int line = Math.round(position * h);
        int stretched = Math.round((h - line) * (1 + amount * MAX_STRETCH));
        Bitmap result = Bitmap.createBitmap(w, line + stretched, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, new Rect(0, 0, w, line), new Rect(0, 0, w, line), paint);
        canvas.drawBitmap(src, new Rect(0, line, w, h), new Rect(0, line, w, line + stretched), paint);
        return result;
    }
}
