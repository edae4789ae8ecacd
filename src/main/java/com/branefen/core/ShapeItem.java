package com.branefen.core;

import android.graphics.Color;

/**
 * The shape step of the filter pipelines: the picture shows through a hole of this shape in a
 * background of one colour, with a border round the hole, inset from the edges. The name "b00"
 * is the empty shape.
 */
public class ShapeItem extends MaterialItem2 {

    public enum Shape {
        RECT,
        ROUND_RECT,
        OVAL
    }

    private Shape shape = Shape.RECT;
    private int backgroundColor = Color.WHITE;
    private int borderColor = Color.WHITE;
    /** in pixels */
    private float borderWidth;
    /** in pixels, on every side */
    private int inset;

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getInset() {
        return inset;
    }

    public void setInset(int inset) {
        this.inset = inset;
    }
}
