package com.mirino.libbecommoncollage.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branefen.core.BackgroundResource;
import com.branefen.core.BaseItem;
import com.branefen.core.MaterialItem2;
import com.branefen.core.TempBitmapStore;
import com.mirino.libbecommoncollage.widget.SubToolbarBase;

/**
 * The background panel: first the collage's pictures blurred (as the editor stored them in
 * TempBitmapStore, "iconBlurBitmap" and the picture's index), then the background images of the
 * strip. The chosen one becomes the collage's background.
 */
public class BackgroundBarView extends SubToolbarBase {

    /** The key the editor keeps its background under (it deletes it when it closes). */
    private static final String BACKGROUND_KEY = "backgroundBitmap";
    private static final String BLUR_KEY = "iconBlurBitmap";

    private Fragment fragment;
    private CommonCollageBackgroundView_ImageView imageStrip;

    public BackgroundBarView(Context context) {
        super(context);
    }

    public BackgroundBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The editor the panel belongs to. */
    public BackgroundBarView setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    @Override
    protected void initContentView(ViewGroup bottom) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        int margin = size / 10;
        int count = templateView != null && templateView.imageBitmaps != null ? templateView.imageBitmaps.size() : 0;
        for (int i = 0; i < count; i++) {
            final String key = BLUR_KEY + i;
            Bitmap blurred = TempBitmapStore.loadBitmap(key);
            if (blurred == null) {
                continue;
            }
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setImageBitmap(blurred);
            thumb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyStored(key);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.gravity = android.view.Gravity.CENTER_VERTICAL;
            params.setMargins(margin, margin, margin, margin);
            row.addView(thumb, params);
        }
        imageStrip = new CommonCollageBackgroundView_ImageView(getContext());
        imageStrip.setOnCommonCollageBackgroundImageChooseListener(
                new CommonCollageBackgroundView_ImageView.OnCommonCollageBackgroundImageChooseListener() {
                    @Override
                    public void onBack() {
                        close();
                    }

                    @Override
                    public void onBackgroundChosen(MaterialItem2 item) {
                        applyImage(item);
                    }
                });
        row.addView(imageStrip);
        scroll.addView(row);
        bottom.addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void applyStored(String key) {
        if (templateView == null || TempBitmapStore.loadBitmap(key) == null) {
            return;
        }
        BackgroundResource resource = new BackgroundResource();
        resource.setKey(key);
        templateView.setBackgroundResource(resource);
        templateView.refreshBackground();
    }

    private void applyImage(MaterialItem2 item) {
        if (!(item instanceof BaseItem)) {
            return;
        }
        ((BaseItem) item).getImageBitmap(getContext(), new BaseItem.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                TempBitmapStore.saveBitmap(BACKGROUND_KEY, bitmap);
                bitmap.recycle();
                applyStored(BACKGROUND_KEY);
            }

            @Override
            public void onBitmapFailed() {
            }
        });
    }

    @Override
    public void destroy() {
        if (imageStrip != null) {
            imageStrip.release();
            imageStrip = null;
        }
        fragment = null;
        super.destroy();
    }
}
