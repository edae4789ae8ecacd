/*
 * Replacement for uCrop's GestureCropImageView (com.yalantis.ucrop.view), written from CropBar's calls
 * (short member names as CropBar uses them): the picture under a crop rectangle of a chosen aspect
 * ratio; it is moved and pinch-scaled with the fingers and rotated by angle, always kept covering the
 * rectangle, and the part under the rectangle is cropped for real into a file.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.branefen.core.CropResultCallback;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class GestureCropImageView extends TransformImageView {

    /** Told when the crop rectangle changes (the overlay draws it). */
    interface CropBoundsListener {
        void onCropBoundsChanged(RectF cropRect);
    }

    private final RectF cropRect = new RectF();
    private float targetAspectRatio = 0f;
    private float maxScaleMultiplier = 10f;
    private long wrapAnimDuration = 500;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private int maxResultImageSizeX = 0;
    private int maxResultImageSizeY = 0;
    private boolean freeCropRect = false;
    private CropBoundsListener cropBoundsListener;

    private final ScaleGestureDetector scaleDetector;
    private float lastTouchX;
    private float lastTouchY;
    private int activePointers;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleEnabled) {
                    float delta = detector.getScaleFactor();
                    float max = getMinScale() * maxScaleMultiplier;
                    if (currentScale * delta > max) {
                        delta = max / currentScale;
                    }
                    postScale(delta, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    void setCropBoundsListener(CropBoundsListener listener) {
        this.cropBoundsListener = listener;
        listener.onCropBoundsChanged(cropRect);
    }

    /** Width / height of the crop rectangle; 0 takes the picture's own ratio. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        freeCropRect = false;
        updateCropRect();
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        this.maxScaleMultiplier = maxScaleMultiplier;
    }

    /** Kept for the API: the picture is put back inside the rectangle at once. */
    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        this.wrapAnimDuration = duration;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        this.rotateEnabled = enabled;
    }

    public void setMaxResultImageSizeX(int size) {
        this.maxResultImageSizeX = size;
    }

    public void setMaxResultImageSizeY(int size) {
        this.maxResultImageSizeY = size;
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    /** Sets the crop rectangle itself (a free crop dragged on the overlay) and keeps the picture under it. */
    void setCropRect(RectF rect) {
        freeCropRect = true;
        cropRect.set(rect);
        b();
    }

    /** Stops running animations (there are none: every change is immediate). */
    public void a() {
    }

    /** Moves and, if needed, enlarges the picture so that it covers the whole crop rectangle. */
    public void b() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        float minScale = getMinScale();
        if (currentScale < minScale) {
            postScale(minScale / currentScale, cropRect.centerX(), cropRect.centerY());
        }
        // the crop corners in picture coordinates, relative to the picture's centre
        float[] p = new float[2];
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (float[] c : corners) {
            viewToImage(c[0], c[1], p);
            minX = Math.min(minX, p[0]);
            maxX = Math.max(maxX, p[0]);
            minY = Math.min(minY, p[1]);
            maxY = Math.max(maxY, p[1]);
        }
        float ex = minX < 0 ? minX : (maxX > bitmap.getWidth() ? maxX - bitmap.getWidth() : 0);
        float ey = minY < 0 ? minY : (maxY > bitmap.getHeight() ? maxY - bitmap.getHeight() : 0);
        if (ex != 0 || ey != 0) {
            // a shift of e in picture coordinates is s * R(angle) * e in the view
            double rad = Math.toRadians(currentAngle);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            postTranslate(currentScale * (ex * cos - ey * sin), currentScale * (ex * sin + ey * cos));
        }
    }

    /** Rotates the picture by deltaAngle degrees around the crop rectangle's centre. */
    public void c(float deltaAngle) {
        postRotate(deltaAngle, cropRect.centerX(), cropRect.centerY());
    }

    /** Zooms to the given scale around the crop centre, not below the scale that covers the rectangle. */
    public void a(float scale) {
        if (bitmap == null) {
            return;
        }
        float minScale = getMinScale();
        float target = Math.max(scale, minScale);
        target = Math.min(target, minScale * maxScaleMultiplier);
        postScale(target / currentScale, cropRect.centerX(), cropRect.centerY());
    }

    /**
     * Crops the picture under the rectangle (with the current scale and angle) at the picture's own
     * resolution, at most maxResultImageSizeX x maxResultImageSizeY, saves it to the output Uri's
     * file in the format and quality given, and reports the result.
     */
    public void a(Bitmap.CompressFormat format, int quality, CropResultCallback callback) {
        try {
            if (bitmap == null || bitmap.isRecycled() || cropRect.isEmpty()) {
                throw new IllegalStateException("no picture to crop");
            }
            if (outputUri == null) {
                throw new IllegalStateException("no output");
            }
            int outW = Math.max(1, Math.round(cropRect.width() / currentScale));
            int outH = Math.max(1, Math.round(cropRect.height() / currentScale));
            float f = 1f;
            if (maxResultImageSizeX > 0 && outW > maxResultImageSizeX) {
                f = Math.min(f, maxResultImageSizeX / (float) outW);
            }
            if (maxResultImageSizeY > 0 && outH > maxResultImageSizeY) {
                f = Math.min(f, maxResultImageSizeY / (float) outH);
            }
            outW = Math.max(1, Math.round(outW * f));
            outH = Math.max(1, Math.round(outH * f));

            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            int[] src = new int[bw * bh];
            bitmap.getPixels(src, 0, bw, 0, 0, bw, bh);
            int[] dst = new int[outW * outH];
            float[] p = new float[2];
            float stepX = cropRect.width() / outW;
            float stepY = cropRect.height() / outH;
            for (int y = 0; y < outH; y++) {
                for (int x = 0; x < outW; x++) {
                    viewToImage(cropRect.left + (x + 0.5f) * stepX, cropRect.top + (y + 0.5f) * stepY, p);
                    dst[y * outW + x] = GPUImageFilter.sampleBilinear(src, bw, bh, p[0] - 0.5f, p[1] - 0.5f);
                }
            }
            Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
            result.setPixels(dst, 0, outW, 0, 0, outW, outH);

            viewToImage(cropRect.left, cropRect.top, p);
            int offsetX = Math.max(0, Math.round(p[0]));
            int offsetY = Math.max(0, Math.round(p[1]));

            OutputStream out = new FileOutputStream(new File(outputUri.getPath()));
            try {
                result.compress(format, quality, out);
            } finally {
                out.close();
            }
            result.recycle();
            callback.onCropped(outputUri, offsetX, offsetY, outW, outH);
        } catch (Exception e) {
            callback.onCropFailed(e);
        }
    }

    /** The smallest scale at which the picture, at the current angle, covers the crop rectangle. */
    private float getMinScale() {
        if (bitmap == null || cropRect.isEmpty()) {
            return currentScale;
        }
        double rad = Math.toRadians(currentAngle);
        float cos = Math.abs((float) Math.cos(rad));
        float sin = Math.abs((float) Math.sin(rad));
        float w = cropRect.width();
        float h = cropRect.height();
        return Math.max((w * cos + h * sin) / bitmap.getWidth(), (w * sin + h * cos) / bitmap.getHeight());
    }

    /** The largest rectangle of the target ratio in the view, with a small margin; the picture covers it. */
    private void updateCropRect() {
        if (bitmap == null) {
            return;
        }
        float vw = viewWidth();
        float vh = viewHeight();
        float pad = getWidth() > 0 ? 16 * getResources().getDisplayMetrics().density : 0;
        float aw = Math.max(1, vw - 2 * pad);
        float ah = Math.max(1, vh - 2 * pad);
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : bitmap.getWidth() / (float) bitmap.getHeight();
        float w = aw;
        float h = w / ratio;
        if (h > ah) {
            h = ah;
            w = h * ratio;
        }
        cropRect.set((vw - w) / 2f, (vh - h) / 2f, (vw + w) / 2f, (vh + h) / 2f);
        if (cropBoundsListener != null) {
            cropBoundsListener.onCropBoundsChanged(cropRect);
        }
    }

    @Override
    protected void resetPlacement() {
        if (bitmap == null) {
            return;
        }
        if (!freeCropRect || cropRect.isEmpty()) {
            updateCropRect();
        }
        currentAngle = 0f;
        centerX = cropRect.centerX();
        centerY = cropRect.centerY();
        currentScale = getMinScale();
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        freeCropRect = false;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP || count != activePointers) {
            lastTouchX = x;
            lastTouchY = y;
            activePointers = action == MotionEvent.ACTION_POINTER_UP ? count - 1 : count;
        } else if (action == MotionEvent.ACTION_MOVE) {
            postTranslate(x - lastTouchX, y - lastTouchY);
            lastTouchX = x;
            lastTouchY = y;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activePointers = 0;
            b();
        }
        return true;
    }
}
