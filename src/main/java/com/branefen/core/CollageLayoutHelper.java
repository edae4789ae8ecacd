package com.branefen.core;

import org.aurona.libcommoncollage.view.TemplateView;

/**
 * The collage editor's shared state: the collage view's size, the background blur, the chosen
 * scale and the template on show. The editor, its bars and the canvas read and write it here.
 */
public class CollageLayoutHelper {

    private static final int DEFAULT_BLUR_PERCENT = 40;

    private static int width;
    private static int height;
    private static int blurPercent = DEFAULT_BLUR_PERCENT;
    private static int scaleIndex;
    private static TemplateView.Template template;

    /** Height first, then width. */
    public static void setSize(int newHeight, int newWidth) {
        height = newHeight;
        width = newWidth;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /** How strongly the picture background is blurred, 0 to 100. */
    public static int getBlurPercent() {
        return blurPercent;
    }

    public static int getScaleIndex() {
        return scaleIndex;
    }

    public static void setScaleIndex(int index) {
        scaleIndex = index;
    }

    /** The template on show; null before one is applied. */
    public static TemplateView.Template getTemplate() {
        return template;
    }

    public static void setTemplate(TemplateView.Template current) {
        template = current;
    }

    /** Back to the state of a new editor. */
    public static void reset() {
        width = 0;
        height = 0;
        blurPercent = DEFAULT_BLUR_PERCENT;
        scaleIndex = 0;
        template = null;
    }
}
