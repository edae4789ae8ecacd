package com.melralin.libsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.FilterFactory;
import com.branefen.core.FilterItem2;
import com.branefen.core.MaterialItem2;
import com.branefen.core.ProcessCallback;

import org.photoart.instatextview.textview.BMShowTextStickerView;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.sticker.core.BMSticker;
import org.photoart.lib.sticker.drawonview.BMStickerCanvasView;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's canvas: the picture seen through the current filter, with a sticker layer over it
 * that the text sticker views share. getResultBitmap puts filter and stickers onto a picture.
 */
public class SquareView extends FrameLayout implements BMStickerCanvasView.StickerCallBack {

    private final ImageView imageView;
    private final BMStickerCanvasView stickerCanvasView;
    private final List<BMShowTextStickerView> textStickerViews = new ArrayList<>();
    private OnGetResultBitmapListener onGetResultBitmapListener;
    private Bitmap pictureBitmap;
    private GPUImageFilter filter;
    private boolean editEnabled = true;

    public SquareView(Context context) {
        this(context, null);
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerCanvasView = new BMStickerCanvasView(context);
        stickerCanvasView.initCanvas();
        stickerCanvasView.setStickerCallBack(this);
        addView(stickerCanvasView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows a new picture with no filter. */
    public void setPictureBitmap(Bitmap bitmap) {
        pictureBitmap = bitmap;
        filter = null;
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Previews the item's filter on the picture: its tone curve when it names one (an .acv
     * asset), else its filter type. The callback runs when the preview is shown.
     */
    public void setFilter(MaterialItem2 item, ProcessCallback callback) {
        filter = null;
        if (item instanceof FilterItem2) {
            FilterItem2 filterItem = (FilterItem2) item;
            filter = filterItem.getManagerName() != null
                    ? FilterFactory.createFilter(getContext(), filterItem.getManagerName())
                    : BitmapFilterSaver.createFilter(getContext(), filterItem.getFilterType());
        }
        if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
            imageView.setImageBitmap(filter == null ? pictureBitmap : filter.apply(pictureBitmap));
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * The source with the current filter and the stickers drawn over it, scaled from this view to
     * the source's size; a new bitmap, also handed to the result listener.
     */
    public Bitmap getResultBitmap(Bitmap src) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap result = filter != null ? filter.apply(src) : src.copy(Bitmap.Config.ARGB_8888, true);
        if (stickerCanvasView.getStickersCount() > 0 && stickerCanvasView.getWidth() > 0) {
            stickerCanvasView.drawStickers(new Canvas(result), src.getWidth() / (float) stickerCanvasView.getWidth());
        }
        if (onGetResultBitmapListener != null) {
            onGetResultBitmapListener.onGetResultBitmap(result);
        }
        return result;
    }

    public BMStickerCanvasView getBMStickerCanvasView() {
        return stickerCanvasView;
    }

    /** The view hears the sticker layer's events, with every other text sticker view added. */
    public void addTextStickerView(BMShowTextStickerView view) {
        textStickerViews.add(view);
    }

    public void setOnGetResultBitmapListener(OnGetResultBitmapListener listener) {
        onGetResultBitmapListener = listener;
    }

    /** Whether the stickers can be touched. */
    public void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !editEnabled;
    }

    @Override
    public void onStickerSelected(BMSticker sticker) {
        for (BMShowTextStickerView view : textStickerViews) {
            view.onStickerSelected(sticker);
        }
    }

    @Override
    public void onStickerDoubleTapped(BMSticker sticker) {
        for (BMShowTextStickerView view : textStickerViews) {
            view.onStickerDoubleTapped(sticker);
        }
    }

    @Override
    public void onStickersChanged() {
        for (BMShowTextStickerView view : textStickerViews) {
            view.onStickersChanged();
        }
    }

    public interface OnGetResultBitmapListener {
        void onGetResultBitmap(Bitmap bitmap);
    }
}
