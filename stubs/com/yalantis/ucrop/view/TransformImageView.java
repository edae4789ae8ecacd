/*
 * Replacement for uCrop's TransformImageView (com.yalantis.ucrop.view), written from CropBar's calls
 * (the member names are the short ones CropBar uses): an ImageView that loads a picture from a Uri
 * and shows it scaled, rotated and moved. The placement is kept as a scale (view px per picture px),
 * an angle (degrees) and the view point where the picture's centre lies.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class TransformImageView extends ImageView {

    /** Listener: a() load complete, a(Exception) load failed, a(angle) rotated, b(scale) scaled. */
    public interface a {
        void a();

        void a(Exception e);

        void a(float angle);

        void b(float scale);
    }

    private static final int DEFAULT_MAX_BITMAP_SIZE = 2048;

    protected Bitmap bitmap;
    protected Uri inputUri;
    protected Uri outputUri;
    protected float currentScale = 1f;
    protected float currentAngle = 0f;
    protected float centerX;
    protected float centerY;
    protected a transformListener;
    private int maxBitmapSize = 0;

    public TransformImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(a listener) {
        this.transformListener = listener;
    }

    /** Largest side of the loaded picture; 0 or less means the default (2048). */
    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    /** Loads the picture at input (the crop goes to output) and reports through the listener. */
    public void a(Uri input, Uri output) {
        inputUri = input;
        outputUri = output;
        try {
            int max = maxBitmapSize > 0 ? maxBitmapSize : DEFAULT_MAX_BITMAP_SIZE;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(input);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            while (bounds.outWidth / sample > max || bounds.outHeight / sample > max) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContext().getContentResolver().openInputStream(input);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (decoded == null) {
                throw new IllegalArgumentException("cannot decode " + input);
            }
            setImageBitmap(decoded);
            if (transformListener != null) {
                transformListener.a();
            }
        } catch (Exception e) {
            if (transformListener != null) {
                transformListener.a(e);
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetPlacement();
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    /** The width the placement refers to: the view's, or the picture's before layout. */
    protected float viewWidth() {
        return getWidth() > 0 ? getWidth() : (bitmap != null ? bitmap.getWidth() : 0);
    }

    protected float viewHeight() {
        return getHeight() > 0 ? getHeight() : (bitmap != null ? bitmap.getHeight() : 0);
    }

    /** Puts the picture at its starting place: centred, fitted into the view, not rotated. */
    protected void resetPlacement() {
        if (bitmap == null) {
            return;
        }
        currentAngle = 0f;
        centerX = viewWidth() / 2f;
        centerY = viewHeight() / 2f;
        currentScale = Math.min(viewWidth() / bitmap.getWidth(), viewHeight() / bitmap.getHeight());
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetPlacement();
    }

    /** Scales by deltaScale around the view point (px, py). */
    public void postScale(float deltaScale, float px, float py) {
        currentScale *= deltaScale;
        centerX = px + (centerX - px) * deltaScale;
        centerY = py + (centerY - py) * deltaScale;
        updateMatrix();
        if (transformListener != null) {
            transformListener.b(currentScale);
        }
    }

    /** Rotates by deltaAngle degrees around the view point (px, py). */
    public void postRotate(float deltaAngle, float px, float py) {
        double rad = Math.toRadians(deltaAngle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float dx = centerX - px;
        float dy = centerY - py;
        centerX = px + dx * cos - dy * sin;
        centerY = py + dx * sin + dy * cos;
        currentAngle += deltaAngle;
        updateMatrix();
        if (transformListener != null) {
            transformListener.a(currentAngle);
        }
    }

    public void postTranslate(float dx, float dy) {
        centerX += dx;
        centerY += dy;
        updateMatrix();
    }

    /** The view-to-picture mapping of the current placement, shown by the ImageView. */
    protected void updateMatrix() {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postScale(currentScale, currentScale);
        m.postRotate(currentAngle);
        m.postTranslate(centerX, centerY);
        setImageMatrix(m);
    }

    /** Maps a view point into picture pixels (out[0], out[1]). */
    protected void viewToImage(float x, float y, float[] out) {
        double rad = Math.toRadians(-currentAngle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float dx = x - centerX;
        float dy = y - centerY;
        out[0] = (dx * cos - dy * sin) / currentScale + bitmap.getWidth() / 2f;
        out[1] = (dx * sin + dy * cos) / currentScale + bitmap.getHeight() / 2f;
    }
}
