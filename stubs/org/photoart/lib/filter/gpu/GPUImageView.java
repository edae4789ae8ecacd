/*
 * Replacement for the photo library's filtered image view (org.photoart.lib.filter.gpu): with no GPU,
 * an ImageView that shows its filter applied to its image on the CPU. The shown picture is a preview
 * at most PREVIEW_SIZE px on its longer side; getBitmap() filters the full-size image.
 */
package org.photoart.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageView extends ImageView {

    private static final int PREVIEW_SIZE = 720;

    private Bitmap image;
    private Bitmap preview;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        preview = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (max > PREVIEW_SIZE) {
                float s = PREVIEW_SIZE / (float) max;
                int w = Math.max(1, Math.round(bitmap.getWidth() * s));
                int h = Math.max(1, Math.round(bitmap.getHeight() * s));
                Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                small.setPixels(GPUImageFilter.readPixels(bitmap, w, h), 0, w, 0, 0, w, h);
                preview = small;
            } else {
                preview = bitmap;
            }
        }
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter != null ? filter : new GPUImageFilter();
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    /** Filters the preview again with the filter's current settings and shows it. */
    public void requestRender() {
        if (preview == null || preview.isRecycled()) {
            setImageBitmap(null);
            return;
        }
        setImageBitmap(filter.apply(preview));
    }

    /** The full-size image with the filter applied (a new bitmap), or null when there is no image. */
    public Bitmap getBitmap() {
        if (image == null || image.isRecycled()) {
            return null;
        }
        return filter.apply(image);
    }
}
