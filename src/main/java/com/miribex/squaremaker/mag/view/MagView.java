package com.miribex.squaremaker.mag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.branefen.core.BitmapFilterSaver;
import com.branefen.core.BitmapLoader3;
import com.branefen.core.Bounds;
import com.branefen.core.FilterItem2;
import com.branefen.core.ImageSource2;
import com.branefen.core.PuzzleInfo;
import com.branefen.core.TextPuzzle;

import org.photoart.lib.filter.gpu.GPUFilterType;
import org.photoart.lib.filter.gpu.father.GPUImageFilter;
import org.photoart.lib.sticker.core.BMSticker;
import org.photoart.lib.sticker.drawonview.BMStickerCanvasView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The magazine page of the template editor. A page of the template's proportions, as large as fits,
 * sits in the middle of this view; it holds, from the bottom up, the photo pieces (DrawView, over
 * the template's background), one EditTextView per text piece, and the sticker layer. When this
 * view changes size later (a panel opens below it) the page is scaled to fit rather than laid out
 * again, so the pieces keep their turns, mirrors and crops. A tap on the page outside the pieces
 * reports "no piece".
 */
public class MagView extends FrameLayout implements DrawView.OnDrawViewListener, BMStickerCanvasView.StickerCallBack {

    public interface OnMagContentChangeListener {
        /** A sticker was taken off the sticker layer. */
        void onStickerRemoved();

        /** A tap chose photo piece current with its frame (selected), or no piece (-1, null). */
        void onPieceSelected(boolean selected, int current, Rect pieceRect);

        /** A tap on an editable text piece. */
        void onTextClicked(String text, EditTextView editView);

        /** A long press dragged the picture of one piece onto another; the pictures were swapped. */
        void onPiecesSwapped(int pos1, int pos2);

        /** The page's size on screen. */
        void onContentSizeChanged(int width, int height);
    }

    private final FrameLayout page;
    private final DrawView drawView;
    private final FrameLayout textLayer;
    private final BMStickerCanvasView stickerView;
    private final List<BMStickerCanvasView.StickerCallBack> stickerCallbacks = new ArrayList<>();
    private OnMagContentChangeListener listener;

    private PuzzleInfo puzzle;
    private boolean textsPending;
    private int pageWidth;
    private int pageHeight;
    private int stickerCount;

    /** The pictures as the photo panel gives them, one per piece (null for an empty piece). */
    private List<Bitmap> sources = new ArrayList<>();
    /** What the pieces show: sources, or their filtered copies while a filter is set. */
    private List<Bitmap> shown = sources;
    private GPUImageFilter filter;

    public MagView(Context context) {
        this(context, null);
    }

    public MagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        page = new FrameLayout(context);
        addView(page, new LayoutParams(0, 0, Gravity.CENTER));
        drawView = new DrawView(context);
        drawView.setOnDrawViewListener(this);
        // hidden until a template is loaded: DrawView cannot draw without one
        drawView.setVisibility(View.GONE);
        page.addView(drawView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textLayer = new FrameLayout(context);
        page.addView(textLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerView = new BMStickerCanvasView(context);
        stickerView.setStickerCallBack(this);
        page.addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPieceSelected(false, -1, null);
                }
            }
        });
    }

    public void setOnMagContentChangeListener(OnMagContentChangeListener listener) {
        this.listener = listener;
    }

    public DrawView getDrawView() {
        return drawView;
    }

    /** The sticker layer over the page. */
    public BMStickerCanvasView getSfcView_faces() {
        return stickerView;
    }

    /** Also told of the sticker layer's choices and changes. */
    public void addStickerCallback(BMStickerCanvasView.StickerCallBack callback) {
        stickerCallbacks.add(callback);
    }

    public void clearStickerCallbacks() {
        stickerCallbacks.clear();
    }

    /**
     * The pictures for the pieces, in piece order. The list is used as it is (not copied): pieces
     * swapped by a drag swap its entries. The uris of the pictures are not needed here.
     */
    public void setSourceBitmaps(List<Bitmap> bitmaps, List<Uri> uris) {
        if (shown == sources) {
            // the previous pictures are the caller's, not filtered copies to be recycled here
            shown = bitmaps;
        }
        sources = bitmaps;
        refreshShown();
    }

    /** The piece drawn grey for the next frame, while a picture flies into it (-1 for none). */
    public void setAnmidrawIndex(int index) {
        drawView.setAnmidrawIndex(index);
    }

    /**
     * Shows the template with the current pictures; withTexts (re)builds the text pieces from it.
     * Before this view has a size the page is laid out as soon as it gets one.
     */
    public void loadPuzzle(PuzzleInfo info, boolean withTexts) {
        puzzle = info;
        textsPending = textsPending || withTexts;
        if (getWidth() > 0 && getHeight() > 0) {
            layoutPage();
        }
    }

    /** Turns the picture of a piece by degree (a multiple of 90). */
    public void rotateItem(int degree, int index) {
        drawView.rotateItem(degree, index);
    }

    public void setMirror(int index) {
        drawView.setMirror(index);
    }

    /** Filters every picture with the filter; null shows them unfiltered. */
    public void setAllFilters(GPUImageFilter filter) {
        this.filter = filter;
        refreshShown();
        drawView.invalidate();
    }

    /** Filters every picture with the item's filter type. */
    public void setAllFilters(FilterItem2 item) {
        GPUFilterType type = item.getFilterType();
        setAllFilters(type == null || type == GPUFilterType.NOFILTER
                ? null : BitmapFilterSaver.createFilter(getContext(), type));
    }

    /** The page as it is shown (pieces, texts and stickers), at its laid-out size. */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Bitmap photos = drawView.getDrawResult();
        canvas.drawBitmap(photos, 0, 0, null);
        photos.recycle();
        for (int i = 0; i < textLayer.getChildCount(); i++) {
            EditTextView text = (EditTextView) textLayer.getChildAt(i);
            Bitmap bitmap = text.renderText(1f);
            canvas.drawBitmap(bitmap, text.getLeft(), text.getTop(), null);
            bitmap.recycle();
        }
        stickerView.drawStickers(canvas, 1f);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (puzzle == null || w == 0 || h == 0) {
            return;
        }
        if (pageWidth == 0) {
            // a template loaded before this view had a size
            post(new Runnable() {
                @Override
                public void run() {
                    layoutPage();
                }
            });
            return;
        }
        float fit = Math.min(w / (float) pageWidth, h / (float) pageHeight);
        page.setScaleX(fit);
        page.setScaleY(fit);
        if (listener != null) {
            listener.onContentSizeChanged(Math.round(pageWidth * fit), Math.round(pageHeight * fit));
        }
    }

    private void layoutPage() {
        float scale = Math.min(getWidth() / (float) puzzle.getWidth(), getHeight() / (float) puzzle.getHeight());
        pageWidth = Math.round(puzzle.getWidth() * scale);
        pageHeight = Math.round(puzzle.getHeight() * scale);
        page.setLayoutParams(new LayoutParams(pageWidth, pageHeight, Gravity.CENTER));
        page.setScaleX(1f);
        page.setScaleY(1f);

        drawView.setData(shown);
        drawView.setTemplate(puzzle, scale);
        drawView.setBackground(buildBackground());
        drawView.setVisibility(View.VISIBLE);
        drawView.invalidate();
        if (textsPending) {
            textsPending = false;
            buildTexts(scale);
        }
        if (listener != null) {
            listener.onContentSizeChanged(pageWidth, pageHeight);
        }
    }

    private void buildTexts(float scale) {
        textLayer.removeAllViews();
        for (TextPuzzle piece : puzzle.getTexts()) {
            piece.setScale(scale);
            Bounds frame = piece.getFrameRect();
            int width = Math.round(frame.width * scale);
            int height = Math.round(frame.height * scale);
            final EditTextView textView = new EditTextView(getContext());
            textView.setmTextPuzzlePiece(piece);
            LayoutParams lp = new LayoutParams(width, height);
            lp.leftMargin = Math.round(frame.left * scale);
            lp.topMargin = Math.round(frame.top * scale);
            textLayer.addView(textView, lp);
            textView.setTextRect(new Rect(0, 0, width, height));
            if (piece.isEditable()) {
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTextClicked(textView.getTextString(), textView);
                        }
                    }
                });
            }
        }
    }

    /** The template's background colour, with its background picture over it when it has one. */
    private Drawable buildBackground() {
        Drawable color = new ColorDrawable(puzzle.getBackgroundColor());
        String path = puzzle.getBackgroundImagePath();
        if (TextUtils.isEmpty(path)) {
            return color;
        }
        Bitmap bitmap = puzzle.getSourceType() == ImageSource2.ASSERT
                ? BitmapLoader3.loadBitmap(getResources(), puzzle.getRootPath() + path)
                : BitmapLoader3.loadBitmap(getContext(), puzzle.getRootPath() + "/" + path);
        if (bitmap == null) {
            return color;
        }
        BitmapDrawable image = new BitmapDrawable(getResources(), bitmap);
        if ("1".equals(puzzle.getBackgroundTile()) || "true".equalsIgnoreCase(puzzle.getBackgroundTile())) {
            image.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return new LayerDrawable(new Drawable[]{color, image});
    }

    /** Rebuilds the filtered copies (or drops them) and hands the pieces their pictures. */
    private void refreshShown() {
        List<Bitmap> old = shown;
        if (filter == null) {
            shown = sources;
        } else {
            shown = new ArrayList<>();
            for (Bitmap bitmap : sources) {
                shown.add(bitmap == null || bitmap.isRecycled() ? null : filter.apply(bitmap));
            }
        }
        drawView.setData(shown);
        if (old != sources && old != shown) {
            for (Bitmap bitmap : old) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void onCloseClick() {
        drawView.hideWaterMark();
    }

    @Override
    public void onItemClick(int index, Rect rect) {
        if (listener != null) {
            listener.onPieceSelected(true, index, rect);
        }
    }

    @Override
    public void onItemSwapped(int i, int j) {
        if (i < sources.size() && j < sources.size()) {
            Collections.swap(sources, i, j);
            if (shown != sources) {
                Collections.swap(shown, i, j);
            }
        }
        if (listener != null) {
            listener.onPiecesSwapped(i, j);
        }
    }

    @Override
    public void onStickerSelected(BMSticker sticker) {
        for (BMStickerCanvasView.StickerCallBack callback : stickerCallbacks) {
            callback.onStickerSelected(sticker);
        }
    }

    @Override
    public void onStickerDoubleTapped(BMSticker sticker) {
        for (BMStickerCanvasView.StickerCallBack callback : stickerCallbacks) {
            callback.onStickerDoubleTapped(sticker);
        }
    }

    @Override
    public void onStickersChanged() {
        for (BMStickerCanvasView.StickerCallBack callback : stickerCallbacks) {
            callback.onStickersChanged();
        }
        int count = stickerView.getStickersCount();
        if (count < stickerCount && listener != null) {
            listener.onStickerRemoved();
        }
        stickerCount = count;
    }
}
