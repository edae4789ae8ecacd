package com.branefen.core;

import android.graphics.Paint;

/**
 * One text piece of a template (a textPuzzle of PuzzleInfo.xml), as PuzzleParser fills it and
 * EditTextView shows it. Type 1 shows the format (a date pattern) in the text's language, type 2
 * keeps what the view shows, any other type shows the text. The font is the font name joined to
 * its file suffix, found at the font location (see FontUtils); "default" is the system font. The
 * size and the frame rect are in template units; scale turns them into view pixels.
 */
public class TextPuzzle {
    private int type;
    private String text = "";
    private String format = "";
    private String language = "";
    private Paint.Align align = Paint.Align.LEFT;
    private int caseType;
    private boolean editable = true;
    private String font = "default";
    private String fontSuffix = "";
    private String fontLoc = "";
    private float fontSize;
    private int color = 0xFF000000;
    private boolean shadow;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    private float shadowRadius;
    private int maxCount = 100;
    private float strokeWidth;
    private Bounds frameRect = new Bounds();
    private float scale = 1f;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** The date pattern a type 1 piece shows. */
    public String getFormatText() {
        return format;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** "en_US", "cn_CN" or "cn_TW"; anything else means the device's language. */
    public String getLocaleName() {
        return language;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    public void setCaseType(int caseType) {
        this.caseType = caseType;
    }

    /** Whether a tap on the piece opens the text editor. */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getFontName() {
        return font;
    }

    public void setFontSuffix(String fontSuffix) {
        this.fontSuffix = fontSuffix;
    }

    public String getFontFile() {
        return fontSuffix;
    }

    public void setFontLoc(String fontLoc) {
        this.fontLoc = fontLoc;
    }

    public String getFontLocation() {
        return fontLoc;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /** In template units. */
    public float getTextSize() {
        return fontSize;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTextColor() {
        return color;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadowOffset(float dx, float dy) {
        this.shadowDx = dx;
        this.shadowDy = dy;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** The most characters the editor accepts. */
    public int getMaxLength() {
        return maxCount;
    }

    /** The outline width of the letters; templates give none, so 0 (no outline). */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setFrameRect(Bounds frameRect) {
        this.frameRect = frameRect;
    }

    /** Where the text goes, in template units. */
    public Bounds getFrameRect() {
        return frameRect;
    }

    /** View pixels per template unit, set by the view that shows the piece. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
