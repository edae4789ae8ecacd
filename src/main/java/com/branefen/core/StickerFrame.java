/*
 * Describes one sticker frame: its blend mode, opacity and value range, grid layout type and
 * scale, on top of the name and file fields inherited through BaseItem. toFilterItem converts it
 * into a FilterItem2 that pairs those files with a GPU blend filter.
 */
package com.branefen.core;

import android.content.Context;

import org.photoart.lib.filter.gpu.GPUFilterType;

public class StickerFrame extends BaseItem {

    public enum BlendMode {
        MULTIPLY,
        SCREEN,
        OVERLAY,
        LIGHTEN,
        DARKEN,
        BLEND_HARD_LIGHT,
        BLEND_SOFT_LIGHT,
        LINEAR_BURN,
        COLOR_BURN
    }

    private String assetPath;

    /**
     * Starts as null, and toFilterItem sets no filter type for a null mode.
     */
    private BlendMode blendMode;
    /**
     * These defaults apply when a builder does not pass values: opacity 255 and a range of 20 to
     * 255, alongside the single rectangle layout at scale 1.0.
     */
    private int opacity = 255;
    private int minValue = 20;
    private int maxValue = 255;

    private FrameGrid.FrameLayoutType layoutType = FrameGrid.FrameLayoutType.ONE_SINGLE_RECTANGLE;

    private float scale = 1.0f;

    public StickerFrame() {

    }

    public FrameGrid.FrameLayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(FrameGrid.FrameLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
    }


    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    /**
     * Only the name, icon file name and image file name are copied, so opacity, value range,
     * scale, layout type and asset path stay on the StickerFrame. Both the icon type and the image
     * type are forced to ASSERT, whatever the source item holds.
     */
    public static FilterItem2 toFilterItem(Context context, StickerFrame item) {
        FilterItem2 filter = new FilterItem2();
        filter.setContext(context);
        filter.setName(item.getName());
        filter.setIconFileName(item.getIconFileName());
        filter.setIconType(MaterialItem2.IconType.ASSERT);
        filter.setImageFileName(item.getImageFileName());
        filter.setImageType(MaterialItem2.IconType.ASSERT);
        // LIGHTEN, DARKEN and a null mode match no branch, so setFilterType is never called and
        // the filter keeps whatever type FilterItem2 starts with. Example: a MULTIPLY frame yields
        // GPUFilterType.BLEND_MULTIPLY.
        if (item.getBlendMode() == BlendMode.BLEND_HARD_LIGHT) {
            filter.setFilterType(GPUFilterType.BLEND_HARD_LIGHT);
        } else if (item.getBlendMode() == BlendMode.BLEND_SOFT_LIGHT) {
            filter.setFilterType(GPUFilterType.BLEND_SOFT_LIGHT);
        } else if (item.getBlendMode() == BlendMode.MULTIPLY) {
            filter.setFilterType(GPUFilterType.BLEND_MULTIPLY);
        } else if (item.getBlendMode() == BlendMode.SCREEN) {
            filter.setFilterType(GPUFilterType.BLEND_SCREEN);
        } else if (item.getBlendMode() == BlendMode.OVERLAY) {
            filter.setFilterType(GPUFilterType.BLEND_OVERLAY);
        } else if (item.getBlendMode() == BlendMode.LINEAR_BURN) {
            filter.setFilterType(GPUFilterType.BLEND_LINEAR_BURN);
        } else if (item.getBlendMode() == BlendMode.COLOR_BURN) {
            filter.setFilterType(GPUFilterType.BLEND_COLOR_BURN);
        }
        return filter;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
