package com.branefen.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo piece of a template (a photoPuzzle of PuzzleInfo.xml). Its first bounds entry is the
 * frame the picture fills; a second one places the inner mask. The mask is a picture whose alpha
 * cuts the photo, or, when it holds a ":", a ClipShape description. The background picture is a
 * shadow drawn under the piece, in the outer bounds (relative to the frame's origin). Rects are in
 * template units.
 */
public class PhotoPuzzle {
    private String maskPath = "";
    private String innerMaskPath = "";
    private String backgroundImagePath = "";
    private Bounds backgroundImageInnerFrame = new Bounds();
    private int filterIndex;
    private final List<Bounds> frameRects = new ArrayList<>();

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    /** The mask, relative to the template's folder, or a ClipShape description; "" for none. */
    public String getMaskImage() {
        return maskPath;
    }

    /**
     * The text PuzzleParser looks at for a second frame rect: the mask. A ClipShape description
     * (it holds a ":") takes that rect as it is, a picture mask gets an inset rect.
     */
    public String getFrameRectText() {
        return maskPath;
    }

    public void setInnerMaskPath(String innerMaskPath) {
        this.innerMaskPath = innerMaskPath;
    }

    /** The inner ClipShape description, used with a ":" mask; "" for none. */
    public String getSecondMask() {
        return innerMaskPath;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    /** The shadow picture under the piece, relative to the template's folder; "" for none. */
    public String getShadowImage() {
        return backgroundImagePath;
    }

    public void setBackgroundImageInnerFrame(Bounds backgroundImageInnerFrame) {
        this.backgroundImageInnerFrame = backgroundImageInnerFrame;
    }

    /** Where the shadow picture goes, relative to the frame's origin; empty when not given. */
    public Bounds getOuterBounds() {
        return backgroundImageInnerFrame;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public void addFrameRect(Bounds bounds) {
        frameRects.add(bounds);
    }

    /** The frame rects in file order (the live list); the first is the piece's frame. */
    public List<Bounds> getBoundsList() {
        return frameRects;
    }
}
