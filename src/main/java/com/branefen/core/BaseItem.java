package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An item with a full image besides its icon, read from assets or from a cached file.
 */
public class BaseItem extends MaterialItem2 {

    public enum ScaleType {
        SCALE
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed();
    }

    protected String imageFileName;
    protected IconType imageType;
    private ScaleType scaleType;
    private boolean isShowLikeIcon;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setImageType(IconType imageType) {
        this.imageType = imageType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public boolean getIsShowLikeIcon() {
        return isShowLikeIcon;
    }

    public void setIsShowLikeIcon(boolean isShowLikeIcon) {
        this.isShowLikeIcon = isShowLikeIcon;
    }

    /**
     * Null when the image cannot be read here.
     */
    public Bitmap getLocalImageBitmap() {
        return decodeItemBitmap(context, imageType, imageFileName);
    }

    /**
     * Reads the image with the given context and reports it on the calling thread.
     */
    public void getImageBitmap(Context context, BitmapCallback callback) {
        Bitmap bitmap = decodeItemBitmap(context != null ? context : this.context, imageType, imageFileName);
        if (callback == null) {
            return;
        }
        if (bitmap != null) {
            callback.onBitmapLoaded(bitmap);
        } else {
            callback.onBitmapFailed();
        }
    }
}
