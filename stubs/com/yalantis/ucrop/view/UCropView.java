/*
 * Replacement for uCrop's UCropView (com.yalantis.ucrop.view), written from CropBar's calls: the
 * crop picture view with its overlay on top, joined so that both show the same crop rectangle.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropImageView.setCropBoundsListener(new GestureCropImageView.CropBoundsListener() {
            @Override
            public void onCropBoundsChanged(RectF cropRect) {
                overlayView.setCropRect(cropRect);
            }
        });
        overlayView.setCropRectListener(new OverlayView.CropRectListener() {
            @Override
            public void onCropRectChanged(RectF rect) {
                cropImageView.setCropRect(rect);
            }
        });
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
