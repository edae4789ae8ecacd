package com.branefen.core;

import android.graphics.RectF;

import org.aurona.libcommoncollage.view.TemplateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The geometry of a collage template: its photo areas, each a rectangle in fractions (0..1) of the
 * collage, in the order the pictures fill them.
 */
public class TemplateLayout implements TemplateView.Template {

    private final List<RectF> areas;

    public TemplateLayout(List<RectF> areas) {
        this.areas = Collections.unmodifiableList(new ArrayList<>(areas));
    }

    @Override
    public List<RectF> getPhotoAreas() {
        return areas;
    }

    /**
     * Rows of equal height, top to bottom; row i is cut into counts[i] areas of equal width.
     */
    public static TemplateLayout rows(int[] counts) {
        return new TemplateLayout(grid(counts, new RectF(0, 0, 1, 1), false));
    }

    /**
     * Columns of equal width, left to right; column i is cut into counts[i] areas of equal height.
     */
    public static TemplateLayout columns(int[] counts) {
        return new TemplateLayout(grid(counts, new RectF(0, 0, 1, 1), true));
    }

    /** The areas of rows (or columns) of equal size inside the frame. */
    static List<RectF> grid(int[] counts, RectF frame, boolean columns) {
        List<RectF> result = new ArrayList<>();
        for (int line = 0; line < counts.length; line++) {
            for (int cell = 0; cell < counts[line]; cell++) {
                float a0 = (float) line / counts.length;
                float a1 = (float) (line + 1) / counts.length;
                float b0 = (float) cell / counts[line];
                float b1 = (float) (cell + 1) / counts[line];
                if (columns) {
                    result.add(new RectF(frame.left + a0 * frame.width(), frame.top + b0 * frame.height(),
                            frame.left + a1 * frame.width(), frame.top + b1 * frame.height()));
                } else {
                    result.add(new RectF(frame.left + b0 * frame.width(), frame.top + a0 * frame.height(),
                            frame.left + b1 * frame.width(), frame.top + a1 * frame.height()));
                }
            }
        }
        return result;
    }

    /** Same areas in the same order, to a thousandth. */
    boolean sameAs(TemplateLayout other) {
        if (other == null || other.areas.size() != areas.size()) {
            return false;
        }
        for (int i = 0; i < areas.size(); i++) {
            RectF a = areas.get(i);
            RectF b = other.areas.get(i);
            if (Math.abs(a.left - b.left) > 1e-3f || Math.abs(a.top - b.top) > 1e-3f
                    || Math.abs(a.right - b.right) > 1e-3f || Math.abs(a.bottom - b.bottom) > 1e-3f) {
                return false;
            }
        }
        return true;
    }
}
