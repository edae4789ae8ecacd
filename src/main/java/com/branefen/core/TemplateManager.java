package com.branefen.core;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The template catalogue for a number of pictures (1 to 15): every template has one photo area per
 * picture, the areas cover the collage without overlapping (but for a single picture shown in its
 * own proportions), and no template is listed twice.
 * <p>
 * Order: for one picture of a known size whose sides differ, first its own proportions centred,
 * then the full square. For more pictures, the grids of rows as near to square as possible come
 * first (a grid of r rows cuts the pictures into rows that differ by at most one, the longer rows
 * first, then the longer rows last), then the same grids as columns, then for 3 to 6 pictures one
 * big picture beside (then above) the others. A grid has at most 5 rows and 5 areas a row.
 */
public class TemplateManager {

    static final int MAX_LINES = 5;

    private final List<TemplateItem> templates = new ArrayList<>();

    public TemplateManager(Context context, int imageCount) {
        this(context, imageCount, 0, 0);
    }

    /** Width and height are the picture's, for a single picture; 0 when unknown. */
    public TemplateManager(Context context, int imageCount, int imageWidth, int imageHeight) {
        List<TemplateLayout> layouts = buildLayouts(imageCount, imageWidth, imageHeight);
        for (int i = 0; i < layouts.size(); i++) {
            TemplateItem item = new TemplateItem("template_" + imageCount + "_" + i, layouts.get(i));
            item.setContext(context);
            templates.add(item);
        }
    }

    public int getCount() {
        return templates.size();
    }

    /** Null out of range. */
    public TemplateItem getTemplate(int index) {
        return index >= 0 && index < templates.size() ? templates.get(index) : null;
    }

    static List<TemplateLayout> buildLayouts(int count, int imageWidth, int imageHeight) {
        List<TemplateLayout> layouts = new ArrayList<>();
        if (count < 1) {
            return layouts;
        }
        if (count == 1 && imageWidth > 0 && imageHeight > 0 && imageWidth != imageHeight) {
            add(layouts, ownProportions(imageWidth, imageHeight));
        }
        List<int[]> grids = new ArrayList<>();
        for (int lines : lineCounts(count)) {
            grids.add(split(count, lines, true));
            grids.add(split(count, lines, false));
        }
        for (int[] grid : grids) {
            add(layouts, TemplateLayout.rows(grid));
        }
        for (int[] grid : grids) {
            add(layouts, TemplateLayout.columns(grid));
        }
        if (count >= 3 && count <= MAX_LINES + 1) {
            add(layouts, oneBig(count, true));
            add(layouts, oneBig(count, false));
        }
        return layouts;
    }

    /**
     * The numbers of rows a grid of count pictures may have (at most MAX_LINES rows of at most
     * MAX_LINES areas), the one nearest to the square root first, then outwards, lower first.
     */
    static List<Integer> lineCounts(int count) {
        List<Integer> result = new ArrayList<>();
        int first = Math.max(1, Math.round((float) Math.sqrt(count)));
        for (int step = 0; step <= MAX_LINES; step++) {
            for (int lines : new int[]{first - step, first + step}) {
                if (lines >= 1 && lines <= Math.min(count, MAX_LINES)
                        && (count + lines - 1) / lines <= MAX_LINES && !result.contains(lines)) {
                    result.add(lines);
                }
            }
        }
        return result;
    }

    /** count cut into lines parts that differ by at most one; the longer parts first or last. */
    static int[] split(int count, int lines, boolean longerFirst) {
        int[] parts = new int[lines];
        int extra = count % lines;
        for (int i = 0; i < lines; i++) {
            boolean longer = longerFirst ? i < extra : i >= lines - extra;
            parts[i] = count / lines + (longer ? 1 : 0);
        }
        return parts;
    }

    /** One area with the picture's proportions, as large as fits, in the middle. */
    private static TemplateLayout ownProportions(int width, int height) {
        List<RectF> areas = new ArrayList<>();
        if (width > height) {
            float h = (float) height / width;
            areas.add(new RectF(0, (1 - h) / 2f, 1, (1 + h) / 2f));
        } else {
            float w = (float) width / height;
            areas.add(new RectF((1 - w) / 2f, 0, (1 + w) / 2f, 1));
        }
        return new TemplateLayout(areas);
    }

    /**
     * The first picture fills the left (or top) half; the others share the other half in a
     * column (or row).
     */
    private static TemplateLayout oneBig(int count, boolean beside) {
        List<RectF> areas = new ArrayList<>();
        if (beside) {
            areas.add(new RectF(0, 0, 0.5f, 1));
            areas.addAll(TemplateLayout.grid(new int[]{count - 1}, new RectF(0.5f, 0, 1, 1), true));
        } else {
            areas.add(new RectF(0, 0, 1, 0.5f));
            areas.addAll(TemplateLayout.grid(new int[]{count - 1}, new RectF(0, 0.5f, 1, 1), false));
        }
        return new TemplateLayout(areas);
    }

    private static void add(List<TemplateLayout> layouts, TemplateLayout layout) {
        for (TemplateLayout known : layouts) {
            if (known.sameAs(layout)) {
                return;
            }
        }
        layouts.add(layout);
    }
}
