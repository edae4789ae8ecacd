/*
 * Samples a pixel color under a draggable pointer view and reports it to a listener. Colors come
 * from a source bitmap when one is set and not recycled, and otherwise from the drawing cache of a
 * target view. The pointer position is clamped to the stored image width and height before
 * sampling. The constructor registers the controller as the view's move listener, so each drag
 * calls updatePointer. setVisible(true) loads the icon once and centers the pointer, while
 * setVisible(false) hides it and recycles both the source and icon bitmaps.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import org.photoart.lib.widget.pointer.BMTouchPointView;

/**
 * 颜色拾取器控制器
 */
public class ColorPickerController implements BMTouchPointView.OnPointerMoveListener {

    public interface PointerVisibilityListener {
        void onVisibilityChanged(Boolean isVisible);
    }

    public interface ColorPickListener {
        void onColorPicked(int color, boolean fromGallery);
    }

    private Context mContext;
    private BMTouchPointView mPointView;
    private PointerVisibilityListener mVisibilityListener;
    private ColorPickListener mColorListener;
    private String mIconPath = "ui/colorstraw.png";
    private Bitmap mSourceBitmap = null;
    private Bitmap mIconBitmap = null;
    private float mPointerX;
    private float mPointerY = 0;
    private int mImageWidth;
    private int mImageHeight = 0;
    private View mTargetView = null;

    public ColorPickerController(Context context, BMTouchPointView pointView) {
        mContext = context;
        mPointView = pointView;
        mPointView.setListener(this);
    }

    /**
     * The controller takes ownership of the bitmap: the previous source is recycled first, and
     * this one is recycled when the picker is hidden. It also overwrites the sampling bounds with
     * the bitmap size.
     */
    public void setSourceBitmap(Bitmap source) {
        recycleSourceBitmap();
        mSourceBitmap = source;
        mImageWidth = source.getWidth();
        mImageHeight = mSourceBitmap.getHeight();
    }

    /**
     * The target view is used only when no live source bitmap is set. The given width and height
     * become the clamp bounds for sampling.
     */
    public void setTargetView(View target, int width, int height) {
        mTargetView = target;
        mImageWidth = width;
        mImageHeight = height;
    }

    public void setListeners(PointerVisibilityListener visibilityListener, ColorPickListener colorListener) {
        mVisibilityListener = visibilityListener;
        mColorListener = colorListener;
    }

    public void setVisible(Boolean isVisible) {
        if (this.mIconBitmap == null) {
            this.mIconBitmap = BitmapLoader3.loadBitmap(this.mContext.getResources(), this.mIconPath);
            // The icon is scaled by density / 1.5: at density 3.0 a 40px icon becomes (int)(40 * 2
            // + 0.5) = 80px, and at density 1.5 it keeps its width.
            float density = this.mContext.getResources().getDisplayMetrics().density;
            density /= 1.5f;
            Bitmap scaled = BitmapLoader3.scaleToWidth(this.mIconBitmap, (int) ((((float) this.mIconBitmap.getWidth()) * density) + 0.5f));
            // scaleToWidth may return the same bitmap, which must not be recycled in that case.
            if (this.mIconBitmap != scaled) {
                this.mIconBitmap.recycle();
            }
            this.mIconBitmap = scaled;
            this.mPointView.setPointerIcon(this.mIconBitmap);
        }
        if (isVisible.booleanValue()) {
            this.mPointView.setVisibility(View.VISIBLE);
            this.mPointView.showPointer = true;
            // Integer division picks the center: a 101 by 51 image gives (50, 25).
            this.mPointerX = (float) (this.mImageWidth / 2);
            this.mPointerY = (float) (this.mImageHeight / 2);
            this.mPointView.setPointerPosition(this.mPointerX, this.mPointerY);
            this.mPointView.invalidate();
            if (this.mVisibilityListener != null) {
                this.mVisibilityListener.onVisibilityChanged(Boolean.valueOf(true));
            }
            // Showing samples at once, with fromGallery true, after the listener has been told of
            // visibility.
            updatePointer(this.mPointerX, this.mPointerY, true);
            return;
        }
        this.mPointView.setVisibility(View.INVISIBLE);
        this.mPointView.showPointer = false;
        // Hiding releases both bitmaps, so a new source must be set before the next show, and the
        // icon is reloaded then.
        recycleSourceBitmap();
        recycleIconBitmap();
        if (this.mVisibilityListener != null) {
            this.mVisibilityListener.onVisibilityChanged(Boolean.valueOf(false));
        }
    }

    public void updatePointer(float x, float y, boolean fromGallery) {
        this.mPointView.setPointerPosition(x, y);
        this.mPointView.invalidate();
        int intX = (int) x;
        int intY = (int) y;
        // Clamping keeps getPixel inside the bounds: for a width of 100, x of -3 becomes 0 and x
        // of 120 becomes 99. The bounds must be positive, since a zero width clamps to -1.
        if (intX < 0) {
            intX = 0;
        }
        if (intY < 0) {
            intY = 0;
        }
        if (intX >= this.mImageWidth) {
            intX = this.mImageWidth - 1;
        }
        if (intY >= this.mImageHeight) {
            intY = this.mImageHeight - 1;
        }
        if (this.mSourceBitmap != null && !this.mSourceBitmap.isRecycled()) {
            int color = this.mSourceBitmap.getPixel(intX, intY);
            this.mPointView.setPointerColor(color);
            // A color of 0 (fully transparent black) from the source bitmap is shown on the
            // pointer but not reported.
            if (color != 0 && this.mColorListener != null) {
                this.mColorListener.onColorPicked(color, fromGallery);
            }
        } else if (this.mTargetView != null) {
            // The drawing cache is enabled only for this read and disabled again. Any color read
            // here, including 0, is reported.
            this.mTargetView.setDrawingCacheEnabled(true);
            Bitmap drawingCache = this.mTargetView.getDrawingCache();
            if (drawingCache != null && !drawingCache.isRecycled()) {
                int color2 = drawingCache.getPixel(intX, intY);
                this.mPointView.setPointerColor(color2);
                if (this.mColorListener != null) {
                    this.mColorListener.onColorPicked(color2, fromGallery);
                }
            }
            this.mTargetView.setDrawingCacheEnabled(false);
        }
    }

    private void recycleSourceBitmap() {
        if (this.mSourceBitmap != null) {
            // Locks on the bitmap itself and rechecks inside the lock, then clears the field so
            // later calls do nothing.
            synchronized (this.mSourceBitmap) {
                if (this.mSourceBitmap != null && !this.mSourceBitmap.isRecycled()) {
                    this.mSourceBitmap.recycle();
                    this.mSourceBitmap = null;
                }
            }
        }
    }

    private void recycleIconBitmap() {
        if (this.mIconBitmap != null) {
            synchronized (this.mIconBitmap) {
                if (this.mIconBitmap != null && !this.mIconBitmap.isRecycled()) {
                    this.mIconBitmap.recycle();
                    this.mIconBitmap = null;
                }
            }
        }
    }

    /**
     * Drag updates pass fromGallery false, unlike the centered sample taken when showing.
     */
    @Override
    public void onPointerMove(float x, float y) {
        updatePointer(x, y, false);
    }
}
