package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * One text of the text library: its words, typeface, alignment, colour and size, and the bitmap
 * it draws to. The text sticker views put that bitmap on the sticker canvas.
 */
public class TextInfo {

    /** The colour list of the text editor; a colour index points into it. */
    public static final int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF7F7F7F, 0xFFC3C3C3, 0xFF880015, 0xFFB97A57,
            0xFFED1C24, 0xFFFFAEC9, 0xFFFF7F27, 0xFFFFC90E, 0xFFFFF200, 0xFFEFE4B0,
            0xFF22B14C, 0xFFB5E61D, 0xFF00A2E8, 0xFF99D9EA, 0xFF3F48CC, 0xFF7092BE,
            0xFFA349A4, 0xFFC8BFE7, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548};

    /** Alignment types: left, centre, right. */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    protected Context context;
    protected String text;
    protected Typeface typeface = Typeface.DEFAULT;
    protected int alignType = ALIGN_LEFT;
    protected int colorIndex = 0;
    /** In sp. */
    protected float textSize = 33;

    public TextInfo(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getAlignType() {
        return alignType;
    }

    public void setAlignType(int alignType) {
        this.alignType = alignType;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public int getTextColor() {
        return COLORS[colorIndex];
    }

    /**
     * The text in its typeface, colour, size and alignment on a transparent bitmap just big
     * enough for it; null for empty text.
     */
    public Bitmap createBitmap() {
        if (text == null || text.length() == 0) {
            return null;
        }
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(getTextColor());
        paint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);

        // The widest line sets the width; each line is aligned inside it.
        int width = 1;
        for (String line : text.split("\n")) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        Layout.Alignment alignment = alignType == ALIGN_CENTER ? Layout.Alignment.ALIGN_CENTER
                : alignType == ALIGN_RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        StaticLayout layout = new StaticLayout(text, paint, width, alignment, 1.0f, 0f, false);

        int padding = (int) (paint.getTextSize() / 4);
        Bitmap bitmap = Bitmap.createBitmap(width + 2 * padding, layout.getHeight() + 2 * padding,
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(padding, padding);
        layout.draw(canvas);
        return bitmap;
    }
}
