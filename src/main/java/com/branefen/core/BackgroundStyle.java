/*
 * Holds the settings for one collage background: its text, several file paths, a single color, a
 * list of gradient colors, an orientation and a background type. createDrawable turns these into a
 * GradientDrawable. The backgroundType field decides whether it reads color or the colors list,
 * and orientation applies in both cases.
 */
package com.branefen.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.List;

public class BackgroundStyle  extends BaseItem{
    /**
     * Selects the branch taken in createDrawable; BGIMAGE has no branch there, so it gets no
     * drawable.
     */
    public enum BackgroundType {NORMAL,GRADIENT,BGIMAGE }
    private String label;
    private String subtitle;
    private String path;
    private String imagePath;
    private String thumbPath;
    private String iconPath;
    private String resPath;
    private String filterName ;
    private int color;
    private GradientShapes.ShapeType mode;
    /**
     * Defaults to LEFT_RIGHT, so a style that never sets an orientation draws its gradient
     * horizontally.
     */
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
    /**
     * Defaults to NORMAL, so a fresh instance draws a flat fill of color. That value is 0 until
     * set, which as an ARGB int is fully transparent.
     */
    private BackgroundType backgroundType = BackgroundType.NORMAL;
    /**
     * Read only when backgroundType is GRADIENT, and then only its first two entries.
     */
    private List<Integer> colors;
    private String extra;

    public GradientDrawable.Orientation getOrientation() {
        return orientation;
    }
    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    public int getColor() {
        return color;
    }
    public void setColor(int color) {
        this.color = color;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }

    public String getImagePath() {
        return imagePath;
    }
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
    public String getThumbPath() {
        return thumbPath;
    }
    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
    public String getIconPath() {
        return iconPath;
    }
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
    public String getResPath() {
        return resPath;
    }
    public void setResPath(String resPath) {
        this.resPath = resPath;
    }
    public String getFilterName() {
        return filterName;
    }
    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
    public GradientShapes.ShapeType getMode() {
        return mode;
    }

    public void setMode(GradientShapes.ShapeType mode) {
        this.mode = mode;
    }
    public BackgroundType getBackgroundType() {
        return backgroundType;
    }
    public void setBackgroundType(BackgroundType backgroundType) {
        this.backgroundType = backgroundType;
    }

    public List<Integer> getColors() {
        return colors;
    }
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }
    /**
     * Builds a new linear GradientDrawable on each call from the current fields. Later setter
     * calls do not change a drawable that was already returned.
     */
    public Drawable createDrawable(){
        Drawable gradientDrawable = null;
        if( backgroundType == BackgroundType.NORMAL){
            // Two equal stops turn the linear gradient into a solid fill. For example, color
            // 0xFFFF0000 yields plain red whatever the orientation is.
            int[] colors = {color,color};
            gradientDrawable = new GradientDrawable(orientation,colors);
            ((GradientDrawable)gradientDrawable).setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }else if( backgroundType == BackgroundType.GRADIENT){
            //Linear in android
            int[] colors = {this.colors.get(0),this.colors.get(1)};
            gradientDrawable = new GradientDrawable(orientation,colors);
            ((GradientDrawable)gradientDrawable).setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
        // Still null for BGIMAGE, so callers must check the result before using it.
        return gradientDrawable ;
    }
    public String getExtra() {
        return extra;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Returns the BaseItem bitmap unchanged.
     */
    @Override
    public Bitmap getIconBitmap() {
        return  super.getIconBitmap();
    }
}
