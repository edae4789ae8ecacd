/*
 * Part of the replacement for org.photoart.lib.sysphotoselector: the strip of pictures picked so far
 * in the multi-photo picker, in pick order; tapping one takes it out again.
 */
package org.photoart.lib.sysphotoselector;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.photoart.lib.service.BMImageMediaItem;

import java.util.ArrayList;
import java.util.List;

public class BMSelectedPhotoBar extends HorizontalScrollView {

    private final LinearLayout row;
    private final List<BMImageMediaItem> items = new ArrayList<>();
    private ThumbnailLoader thumbnails;
    private Runnable onChange;

    public BMSelectedPhotoBar(Context context) {
        this(context, null);
    }

    public BMSelectedPhotoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    void setThumbnailLoader(ThumbnailLoader loader) {
        thumbnails = loader;
    }

    void setOnChangeListener(Runnable listener) {
        onChange = listener;
    }

    void addPhoto(BMImageMediaItem item) {
        items.add(item);
        final ImageView thumb = new ImageView(getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        int margin = size / 16;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        row.addView(thumb, params);
        if (thumbnails != null) {
            thumbnails.load(thumb, item.getPath(), item.getUri());
        }
        thumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = row.indexOfChild(v);
                if (index >= 0) {
                    row.removeViewAt(index);
                    items.remove(index);
                    changed();
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
        changed();
    }

    /** Takes every picture out of the strip. */
    public void clearPhotos() {
        items.clear();
        row.removeAllViews();
    }

    List<BMImageMediaItem> getItems() {
        return items;
    }

    int count(BMImageMediaItem item) {
        int n = 0;
        for (BMImageMediaItem picked : items) {
            if (picked.getUri() != null && picked.getUri().equals(item.getUri())) {
                n++;
            }
        }
        return n;
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }
}
