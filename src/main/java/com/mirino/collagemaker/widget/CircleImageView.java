/*
 * Image view that draws its bitmap inside the largest circle that fits the measured size.
 * onMeasure stores the size and radius, and onDraw builds a scaled bitmap shader and paints a
 * circle with it.
 */
package com.mirino.collagemaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CircleImageView extends AppCompatImageView {
    private float viewWidth;// 控件的宽度
    private float viewHeight;// 控件的高度
    private float radius;// 最大内切圆的半径
    private Paint paint = new Paint();
    private Matrix matrix;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The radius is half the shorter side: a 200x100 view gives 50.
        radius = Math.min(viewWidth, viewHeight) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A new shader is built on every draw, so a changed drawable shows up on the next
        // invalidate.
        paint.setShader(createShader());
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
    }

    private BitmapShader createShader() {
        // Expects the drawable to be a BitmapDrawable, since the bitmap is taken from it directly.
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();

        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // The larger ratio makes the bitmap cover both dimensions. For a 200x100 view and a
        // 400x400 bitmap, max(0.5, 0.25) gives 0.5, a 200x200 bitmap. Scaling starts at the
        // top-left corner with no translation.
        float scale = Math.max(viewWidth / bitmap.getWidth(), viewHeight
                / bitmap.getHeight());
        matrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(matrix);
        return bitmapShader;
    }
}
