package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * Draws a template's icon: its photo areas on white, each showing the collage's picture of the
 * same turn (cropped to fill it), or grey when there are no pictures.
 */
public class TemplateIconRenderer {

    private final TemplateItem item;
    private List<Bitmap> bitmaps;

    public TemplateIconRenderer(Context context, TemplateItem item) {
        this.item = item;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    /** A size x size icon, or null for a size below 1. */
    public Bitmap render(int size) {
        if (size < 1 || item == null) {
            return null;
        }
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.WHITE);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        fill.setColor(Color.LTGRAY);
        float gap = Math.max(1f, size / 40f);
        List<RectF> areas = item.getPhotoAreas();
        for (int i = 0; i < areas.size(); i++) {
            RectF area = areas.get(i);
            RectF rect = new RectF(area.left * size + gap, area.top * size + gap,
                    area.right * size - gap, area.bottom * size - gap);
            Bitmap picture = pictureFor(i);
            if (picture == null) {
                canvas.drawRect(rect, fill);
                continue;
            }
            float scale = Math.max(rect.width() / picture.getWidth(), rect.height() / picture.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(rect.centerX() - picture.getWidth() * scale / 2f,
                    rect.centerY() - picture.getHeight() * scale / 2f);
            canvas.save();
            canvas.clipRect(rect);
            canvas.drawBitmap(picture, matrix, fill);
            canvas.restore();
        }
        return icon;
    }

    private Bitmap pictureFor(int index) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return null;
        }
        Bitmap picture = bitmaps.get(index % bitmaps.size());
        return picture == null || picture.isRecycled() ? null : picture;
    }
}
