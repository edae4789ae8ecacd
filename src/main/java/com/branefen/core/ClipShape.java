package com.branefen.core;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A piece outline given as text in a template instead of a mask picture (a mask name that holds a
 * ":"). The forms are "rect:" (the whole box), "oval:" (the ellipse in the box), "round:r" (corners
 * of radius r) and "poly:x1,y1,x2,y2,..." (a polygon, points relative to the box's top-left corner).
 * Numbers are template units; setScale gives view pixels per unit. With a second description the
 * outline is the part of the first one that lies inside the second, laid in a box of its own size
 * centred in the first.
 */
public class ClipShape {
    private final String shape;
    private final String secondShape;
    private final int secondWidth;
    private final int secondHeight;
    private float scaleX = 1f;
    private float scaleY = 1f;

    public ClipShape(String shape, int width, int height) {
        this(shape, null, width, height, width, height);
    }

    public ClipShape(String shape, String secondShape, int width, int height, int secondWidth, int secondHeight) {
        this.shape = shape;
        this.secondShape = secondShape;
        this.secondWidth = secondWidth;
        this.secondHeight = secondHeight;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** The outline over the given box, in the box's (view) coordinates. */
    public Path buildPath(Rect box) {
        Path path = buildPath(shape, new RectF(box));
        if (secondShape != null && secondShape.contains(":")) {
            float w = secondWidth * scaleX;
            float h = secondHeight * scaleY;
            RectF inner = new RectF(box.centerX() - w / 2f, box.centerY() - h / 2f,
                    box.centerX() + w / 2f, box.centerY() + h / 2f);
            path.op(buildPath(secondShape, inner), Path.Op.INTERSECT);
        }
        return path;
    }

    private Path buildPath(String description, RectF box) {
        int colon = description.indexOf(':');
        String kind = description.substring(0, colon).trim();
        String args = description.substring(colon + 1).trim();
        Path path = new Path();
        if (kind.equals("oval")) {
            path.addOval(box, Path.Direction.CW);
        } else if (kind.equals("round")) {
            float r = Float.parseFloat(args);
            path.addRoundRect(box, r * scaleX, r * scaleY, Path.Direction.CW);
        } else if (kind.equals("poly")) {
            String[] values = args.split(",");
            for (int i = 0; i + 1 < values.length; i += 2) {
                float x = box.left + Float.parseFloat(values[i].trim()) * scaleX;
                float y = box.top + Float.parseFloat(values[i + 1].trim()) * scaleY;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
        } else {
            path.addRect(box, Path.Direction.CW);
        }
        return path;
    }
}
