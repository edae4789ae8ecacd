package com.branefen.core;

/**
 * The shapes a gradient background can take (those of GradientDrawable).
 */
public class GradientShapes {

    public enum ShapeType {
        LINEAR,
        RADIAL,
        SWEEP
    }
}
