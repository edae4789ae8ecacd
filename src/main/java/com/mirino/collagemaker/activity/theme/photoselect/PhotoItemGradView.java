package com.mirino.collagemaker.activity.theme.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branefen.core.PhotoSdkManager;
import com.mirino.collagemaker.R;

import org.photoart.lib.service.BMImageMediaItem;

/**
 * One square cell of the photo panel's grid: the picture's thumbnail, and while the picture is
 * picked a mark with how many times, and (when it may be taken back) a remove button that tells
 * the listener.
 */
public class PhotoItemGradView extends FrameLayout {

    public interface OnPhotoGradviewItemListener {
        /** The remove button was tapped. */
        void onItemClick();
    }

    private final ImageView imageView;
    private final TextView countView;
    private final ImageView removeView;
    private OnPhotoGradviewItemListener listener;
    private GridView gridView;
    private BMImageMediaItem item;
    private int thumbSize;
    /** The path whose thumbnail this cell waits for; null when it waits for none. */
    private String loadingPath;
    private int selectCount;
    private boolean canRemove;

    public PhotoItemGradView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_photo_item_grad, this, true);
        imageView = findViewById(R.id.imgView);
        countView = findViewById(R.id.tv_select_count);
        removeView = findViewById(R.id.iv_photo_remove);
        removeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
    }

    public void setOnPhotoGradviewItemListener(OnPhotoGradviewItemListener listener) {
        this.listener = listener;
    }

    /** The grid the cell is in: the cell is as tall as the grid's columns are wide. */
    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    /**
     * Shows the item's thumbnail, decoded at size pixels; the preload count of the grid is not
     * needed by a single cell.
     */
    public void bindItem(BMImageMediaItem item, int size, int preloadCount) {
        this.item = item;
        this.thumbSize = Math.max(1, size);
        activate();
    }

    /** Marks the picture as picked count times; 0 takes the mark away. */
    public void setSelectBgVisible(int count) {
        selectCount = count;
        showSelection();
    }

    /** Whether the remove button shows while the picture is picked. */
    public void setIsCanRemover(boolean canRemove) {
        this.canRemove = canRemove;
        showSelection();
    }

    /** The picture has just been picked once more. */
    public void updateSelection() {
        selectCount++;
        showSelection();
    }

    public void clearSelection() {
        selectCount = 0;
        showSelection();
    }

    /** Forgets the thumbnail on its way and the marks; the cell shows nothing until activated. */
    public void reset() {
        loadingPath = null;
        imageView.setImageBitmap(null);
        clearSelection();
    }

    /** Loads the bound picture's thumbnail. */
    public void activate() {
        imageView.setImageBitmap(null);
        if (item == null || item.isCameraItem()) {
            loadingPath = null;
            return;
        }
        loadingPath = item.getPath();
        PhotoSdkManager.loadThumbnail(loadingPath, thumbSize, new PhotoSdkManager.ThumbnailCallback() {
            @Override
            public void onThumbnail(String path, Bitmap bitmap) {
                if (TextUtils.equals(path, loadingPath)) {
                    imageView.setImageBitmap(bitmap);
                    loadingPath = null;
                }
            }
        });
    }

    /** Shows the placeholder instead of the thumbnail, without loading it. */
    public void activateAlternate() {
        loadingPath = null;
        imageView.setImageResource(R.mipmap.material_load_default);
    }

    private void showSelection() {
        countView.setVisibility(selectCount > 0 ? VISIBLE : GONE);
        countView.setText(String.valueOf(selectCount));
        removeView.setVisibility(selectCount > 0 && canRemove ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (gridView != null && gridView.getColumnWidth() > 0) {
            width = gridView.getColumnWidth();
        }
        int square = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(square, square);
    }
}
