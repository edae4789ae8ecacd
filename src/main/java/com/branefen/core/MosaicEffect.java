/*
 * MosaicEffect is a BaseItem that stores the settings of one mosaic brush: its MosaicPainter type,
 * an x and y offset, a strength, an enabled flag and an array of image file paths. It holds values
 * only; MosaicItemFactory fills in name, icons and type, and the setters do no range checks.
 */
package com.branefen.core;

public class MosaicEffect extends BaseItem {

    private MosaicPainter.MosaicType type;
    private int offsetX;
    private int offsetY;
    private int strength;
    private boolean enabled;

    public MosaicPainter.MosaicType getType() {
        return type;
    }

    public void setType(MosaicPainter.MosaicType type) {
        this.type = type;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public String[] getImageFiles() {
        return imageFiles;
    }

    public void setImageFiles(String[] imageFiles) {
        this.imageFiles = imageFiles;
    }

    /**
     * Stays null until setImageFiles is called; in the factory shown only createAssetItem sets it.
     */
    private String[] imageFiles;
}
