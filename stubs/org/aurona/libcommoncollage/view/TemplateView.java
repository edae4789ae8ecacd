/*
 * Replacement for org.aurona.libcommoncollage.view.TemplateView: the collage canvas. It lays the
 * pictures out in the photo areas of a template over a background, lets the user choose an area
 * (tap), move and zoom its picture (one and two fingers), mirror and turn it, keeps a sticker layer
 * on top, and renders the whole collage into one bitmap.
 */
package org.aurona.libcommoncollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.photoart.lib.sticker.core.BMSticker;
import org.photoart.lib.sticker.drawonview.BMStickerCanvasView;

import java.util.ArrayList;
import java.util.List;

public class TemplateView extends FrameLayout {

    /** A collage layout: its photo areas, each a rectangle in fractions (0..1) of the collage size. */
    public interface Template {
        List<RectF> getPhotoAreas();
    }

    /** What the collage shows behind the pictures. */
    public interface Background {
        Drawable getBackgroundDrawable(Context context);
    }

    public interface OnSelectListener {
        void onSelected();

        void onUnselected();
    }

    public interface OnActionListener {
        void onAction();
    }

    public interface OnBitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }

    /** Gap between the photo areas, as a fraction of the collage's shorter side. */
    private static final float SPACING = 0.02f;
    private float spacing = SPACING;

    public OnSelectListener selectListener;
    public OnActionListener actionListener;
    /** How many different pictures the areas cycle through. */
    public int imageCount;
    public Template currentTemplate;
    public List<Bitmap> imageBitmaps;

    private final List<Slot> slots = new ArrayList<>();
    private int selected = -1;
    private int collageWidth;
    private int collageHeight;
    private float pointEventScale = 1f;
    private Background backgroundResource;
    private Drawable background;
    private ViewGroup container;
    private View showTextView;
    private final BMStickerCanvasView stickerLayer;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    private int touchSlot = -1;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private boolean moved;
    private boolean twoFingers;

    /** One photo area: where it is, its picture and how the user moved and zoomed it. */
    private static class Slot {
        final RectF area = new RectF();
        Bitmap bitmap;
        /** True when the bitmap was made here (mirrored or turned), so this view may recycle it. */
        boolean own;
        final Matrix user = new Matrix();
    }

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFFFFFFFF);
        stickerLayer = new BMStickerCanvasView(context);
        addView(stickerLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTemplate(Template template, int width, int height) {
        collageWidth = width;
        collageHeight = height;
        setTemplate(template);
    }

    /** Lays the areas of the template out at the current collage size, keeping the pictures. */
    public void setTemplate(Template template) {
        if (template == null) {
            return;
        }
        currentTemplate = template;
        List<Bitmap> kept = new ArrayList<>();
        List<Boolean> owned = new ArrayList<>();
        for (Slot slot : slots) {
            kept.add(slot.bitmap);
            owned.add(slot.own);
        }
        slots.clear();
        List<RectF> areas = template.getPhotoAreas();
        for (int i = 0; i < areas.size(); i++) {
            Slot slot = new Slot();
            slot.area.set(areas.get(i));
            if (i < kept.size()) {
                slot.bitmap = kept.get(i);
                slot.own = owned.get(i);
            }
            slots.add(slot);
        }
        for (int i = areas.size(); i < kept.size(); i++) {
            if (owned.get(i) && kept.get(i) != null) {
                kept.get(i).recycle();
            }
        }
        if (imageBitmaps != null && !imageBitmaps.isEmpty()) {
            for (int i = kept.size(); i < slots.size(); i++) {
                slots.get(i).bitmap = imageBitmaps.get(i % imageCountOf(imageBitmaps));
            }
        }
        selected = -1;
        invalidate();
    }

    /** Sets the collage size (and this view's layout size); a template given replaces the current one. */
    public void resize(Template layout, int height, int width) {
        collageWidth = width;
        collageHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        if (layout != null) {
            setTemplate(layout);
        }
        invalidate();
    }

    /** The collage's height over its width, used for the output when the view has no size yet. */
    public void setPointEventScale(String scale) {
        try {
            pointEventScale = Float.parseFloat(scale);
        } catch (NumberFormatException e) {
            // keep the previous ratio
        }
    }

    public void setBitmapList(List<Bitmap> bitmaps) {
        imageBitmaps = bitmaps;
    }

    /** Puts the pictures into the areas in turn; reset also undoes the user's moves and zooms. */
    public void applyImages(List<Bitmap> bitmaps, boolean reset) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return;
        }
        int count = imageCountOf(bitmaps);
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            releaseOwn(slot);
            slot.bitmap = bitmaps.get(i % count);
            if (reset) {
                slot.user.reset();
            }
        }
        invalidate();
    }

    private int imageCountOf(List<Bitmap> bitmaps) {
        return imageCount > 0 && imageCount <= bitmaps.size() ? imageCount : bitmaps.size();
    }

    private static void releaseOwn(Slot slot) {
        if (slot.own && slot.bitmap != null && !slot.bitmap.isRecycled()) {
            slot.bitmap.recycle();
        }
        slot.own = false;
    }

    /** Takes the pictures out of the areas (the list given to setBitmapList stays). */
    public void clearBitmaps() {
        for (Slot slot : slots) {
            releaseOwn(slot);
            slot.bitmap = null;
        }
        invalidate();
    }

    public void releaseResources() {
        background = null;
        backgroundResource = null;
        stickerLayer.clearStickers();
    }

    public void setBackgroundResource(Background resource) {
        backgroundResource = resource;
    }

    /** Reads the background again from the resource last set. */
    public void refreshBackground() {
        if (backgroundResource == null) {
            background = null;
        } else {
            Drawable drawable = backgroundResource.getBackgroundDrawable(getContext());
            if (drawable instanceof BitmapDrawable) {
                // a private copy: the caller may recycle its bitmap afterwards
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    drawable = new BitmapDrawable(getResources(), bitmap.copy(Bitmap.Config.ARGB_8888, false));
                }
            }
            background = drawable;
        }
        invalidate();
    }

    /** The sticker layer over the collage. */
    public BMStickerCanvasView getSfcView_faces() {
        return stickerLayer;
    }

    public void setShowTextView(View view) {
        showTextView = view;
    }

    public View getShowTextView() {
        return showTextView;
    }

    /** Adds a picture sticker in the middle (a few of them are fanned out), a third of the collage wide. */
    public void addSticker(Bitmap bitmap, boolean multiple) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        BMSticker sticker = new BMSticker(getWidth());
        sticker.setBitmap(bitmap);
        float scale = getWidth() / 3f / bitmap.getWidth();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scale, scale);
        float offset = multiple ? (stickerLayer.getStickersCount() % 5 - 2) * getWidth() / 12f : 0f;
        Matrix dst = new Matrix();
        dst.setTranslate((getWidth() - bitmap.getWidth() * scale) / 2f + offset,
                (getHeight() - bitmap.getHeight() * scale) / 2f + offset);
        stickerLayer.addSticker(sticker, null, dst, scaleMatrix);
        stickerLayer.setVisibility(VISIBLE);
        stickerLayer.notifyStickerChanged();
    }

    /** Mirrors the chosen area's picture: -180 left to right, any other value top to bottom. */
    public void mirror(int axis) {
        Matrix matrix = new Matrix();
        if (axis == -180) {
            matrix.setScale(-1, 1);
        } else {
            matrix.setScale(1, -1);
        }
        transformSelected(matrix);
    }

    /** Turns the chosen area's picture by the angle in degrees. */
    public void rotate(int degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        transformSelected(matrix);
    }

    private void transformSelected(Matrix matrix) {
        if (selected < 0 || selected >= slots.size()) {
            return;
        }
        Slot slot = slots.get(selected);
        if (slot.bitmap == null || slot.bitmap.isRecycled()) {
            return;
        }
        Bitmap result = Bitmap.createBitmap(slot.bitmap, 0, 0, slot.bitmap.getWidth(), slot.bitmap.getHeight(),
                matrix, true);
        releaseOwn(slot);
        slot.bitmap = result;
        slot.own = true;
        slot.user.reset();
        invalidate();
        if (actionListener != null) {
            actionListener.onAction();
        }
    }

    /** The gap between the photo areas, as a fraction (0 to 0.2) of the collage's shorter side. */
    public void setSpacing(float fraction) {
        spacing = Math.max(0f, Math.min(0.2f, fraction));
        invalidate();
    }

    public float getSpacing() {
        return spacing;
    }

    /** The chosen area's picture, or null when no area is chosen. */
    public Bitmap getSelectedBitmap() {
        if (selected < 0 || selected >= slots.size()) {
            return null;
        }
        Bitmap bitmap = slots.get(selected).bitmap;
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    /**
     * Shows the picture in the chosen area, keeping the user's move and zoom; the picture shown
     * before is not recycled (the caller may still hold it).
     */
    public void setSelectedBitmap(Bitmap bitmap) {
        if (selected < 0 || selected >= slots.size() || bitmap == null) {
            return;
        }
        Slot slot = slots.get(selected);
        slot.bitmap = bitmap;
        slot.own = false;
        invalidate();
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /** The view group that holds the collage (this view's parent when none was set). */
    public ViewGroup getContainer() {
        if (container != null) {
            return container;
        }
        return getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
    }

    /** No area is chosen any more (the listener is not called). */
    public void clearSelection() {
        selected = -1;
        invalidate();
    }

    /** Renders the collage (background, pictures, stickers) into a bitmap the given number of pixels wide. */
    public void createOutputBitmap(int size, OnBitmapReadyListener listener) {
        int viewWidth = getWidth() > 0 ? getWidth() : collageWidth;
        int viewHeight = getHeight() > 0 ? getHeight() : collageHeight;
        if (viewWidth <= 0) {
            viewWidth = size;
        }
        float ratio = viewHeight > 0 ? (float) viewHeight / viewWidth : pointEventScale;
        if (viewHeight <= 0) {
            viewHeight = Math.round(viewWidth * ratio);
        }
        Bitmap output;
        try {
            output = Bitmap.createBitmap(size, Math.max(1, Math.round(size * ratio)), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            listener.onBitmapReady(null);
            return;
        }
        Canvas canvas = new Canvas(output);
        float scale = (float) size / viewWidth;
        canvas.scale(scale, scale);
        drawCollage(canvas, viewWidth, viewHeight, false);
        stickerLayer.drawStickers(canvas, 1f);
        listener.onBitmapReady(output);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCollage(canvas, getWidth(), getHeight(), true);
    }

    private RectF areaRect(Slot slot, int width, int height) {
        float gap = spacing * Math.min(width, height) / 2f;
        RectF rect = new RectF(slot.area.left * width + gap, slot.area.top * height + gap,
                slot.area.right * width - gap, slot.area.bottom * height - gap);
        if (rect.width() < 0 || rect.height() < 0) {
            rect.set(slot.area.left * width, slot.area.top * height, slot.area.right * width, slot.area.bottom * height);
        }
        return rect;
    }

    /** The picture's matrix: fills the area (centre crop), then the user's move and zoom. */
    private Matrix pictureMatrix(Slot slot, RectF rect) {
        Matrix matrix = new Matrix();
        float bw = slot.bitmap.getWidth();
        float bh = slot.bitmap.getHeight();
        float scale = Math.max(rect.width() / bw, rect.height() / bh);
        matrix.setScale(scale, scale);
        matrix.postTranslate(rect.centerX() - bw * scale / 2f, rect.centerY() - bh * scale / 2f);
        Matrix user = new Matrix(slot.user);
        // the user's matrix is kept in fractions of the area size, so it survives a resize
        user.preScale(1f / rect.width(), 1f / rect.height());
        user.postScale(rect.width(), rect.height());
        Matrix local = new Matrix();
        local.setTranslate(-rect.centerX(), -rect.centerY());
        matrix.postConcat(local);
        matrix.postConcat(user);
        local.setTranslate(rect.centerX(), rect.centerY());
        matrix.postConcat(local);
        return matrix;
    }

    private void drawCollage(Canvas canvas, int width, int height, boolean showSelection) {
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            RectF rect = areaRect(slot, width, height);
            if (slot.bitmap != null && !slot.bitmap.isRecycled()) {
                canvas.save();
                canvas.clipRect(rect);
                canvas.drawBitmap(slot.bitmap, pictureMatrix(slot, rect), bitmapPaint);
                canvas.restore();
            }
            if (showSelection && i == selected) {
                canvas.drawRect(rect, framePaint);
            }
        }
    }

    private int slotAt(float x, float y) {
        for (int i = 0; i < slots.size(); i++) {
            if (areaRect(slots.get(i), getWidth(), getHeight()).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchSlot = slotAt(event.getX(), event.getY());
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                twoFingers = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    twoFingers = true;
                    lastSpan = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchSlot < 0 || slots.get(touchSlot).bitmap == null) {
                    return true;
                }
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                Slot slot = slots.get(touchSlot);
                RectF rect = areaRect(slot, getWidth(), getHeight());
                if (twoFingers && event.getPointerCount() >= 2) {
                    float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    if (lastSpan > 0 && span > 0) {
                        float factor = span / lastSpan;
                        slot.user.postScale(factor, factor);
                    }
                    lastSpan = span;
                    moved = true;
                } else if (!twoFingers && moved) {
                    slot.user.postTranslate((event.getX() - lastX) / rect.width(), (event.getY() - lastY) / rect.height());
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    if (actionListener != null) {
                        actionListener.onAction();
                    }
                } else {
                    onTap(touchSlot);
                }
                touchSlot = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchSlot = -1;
                return true;
            default:
                return true;
        }
    }

    private void onTap(int slot) {
        if (slot < 0 || slot == selected) {
            boolean had = selected >= 0;
            selected = -1;
            invalidate();
            if (had && selectListener != null) {
                selectListener.onUnselected();
            }
            return;
        }
        selected = slot;
        invalidate();
        if (selectListener != null) {
            selectListener.onSelected();
        }
    }
}
