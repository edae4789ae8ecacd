package com.mirino.collagemaker.activity.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.FilterFactory;
import com.branefen.core.FilterItem2;
import com.branefen.core.MaterialItem2;
import com.branefen.core.ResultCallback;
import com.mirino.collagemaker.R;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * The makeup picture: the source seen through the current filter (a tone curve or a filter type,
 * at an intensity), fitted into the view. It takes no gestures, so the touch, scale and rotation
 * settings change nothing.
 */
public class SizeViewRename extends ImageView {

    private Bitmap sourceBitmap;
    private MaterialItem2 filterItem;
    private GPUImageFilter filter;

    public SizeViewRename(Context context) {
        this(context, null);
    }

    public SizeViewRename(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setSizeRotationEnable(boolean enable) {
    }

    public void setSizeScaleEnable(boolean enable) {
    }

    public void setLockTouch(boolean lock) {
    }

    /** The picture is fitted inside the view, centred. */
    public void fitBackgroundToView() {
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Whether the grey backdrop behind the picture shows. */
    public void setBackGroundVisibility(boolean visible) {
        setBackgroundColor(visible ? getResources().getColor(R.color.libui_gpubg_grey) : Color.TRANSPARENT);
    }

    /** Shows a new picture through the current filter. */
    public void setPictureImageBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap, false);
        applyEffects(null);
    }

    /** Takes a new source; with recycleOld the previous one is recycled. Shown by applyEffects. */
    public void setSourceBitmap(Bitmap bitmap, boolean recycleOld) {
        if (recycleOld && sourceBitmap != null && sourceBitmap != bitmap && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = bitmap;
    }

    /** Shows the source through the current filter; then tells the callback, if any. */
    public void applyEffects(ResultCallback callback) {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            setImageBitmap(filter == null ? sourceBitmap : filter.apply(sourceBitmap));
        }
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Uses the item's tone curve (its manager name, an .acv asset) or else its filter type, mixed
     * with the picture by intensity (0..1).
     */
    public void setFilterRes(MaterialItem2 item, float intensity, ResultCallback callback) {
        filterItem = item;
        filter = null;
        if (item instanceof FilterItem2) {
            FilterItem2 filterItem2 = (FilterItem2) item;
            filter = filterItem2.getManagerName() != null
                    ? FilterFactory.createFilter(getContext(), filterItem2.getManagerName())
                    : BitmapFilterSaver.createFilter(getContext(), filterItem2.getFilterType());
            filter.setIntensity(intensity);
        }
        applyEffects(callback);
    }

    public MaterialItem2 getCurFilterRes() {
        return filterItem;
    }

    /** The picture's longer side over its shorter side (1 with no picture). */
    public float getFullScale() {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return 1f;
        }
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        return Math.max(w, h) / (float) Math.min(w, h);
    }

    /** The filtered picture scaled to width x height (a new, mutable bitmap); null with no picture. */
    public Bitmap renderBitmap(int width, int height) {
        if (sourceBitmap == null || sourceBitmap.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap filtered = filter == null ? sourceBitmap : filter.apply(sourceBitmap);
        Bitmap scaled = Bitmap.createScaledBitmap(filtered, width, height, true);
        return scaled.isMutable() && scaled != sourceBitmap ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
    }
}
