package com.branefen.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * A resource item: a name and an icon that is read from assets, from a file in the cache, or from
 * the network. It goes through Intents, so the context is not serialized.
 */
public class MaterialItem2 implements Serializable {

    /**
     * Where a file of the item lives: RES and ASSERT are asset paths, CACHE a file path, ONLINE a
     * URL.
     */
    public enum IconType {
        RES,
        ASSERT,
        ONLINE,
        CACHE
    }

    protected transient Context context;
    protected String name;
    protected String iconFileName;
    protected IconType iconType;
    private String showText;
    private boolean isShowText;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public IconType getIconType() {
        return iconType;
    }

    public void setIconType(IconType iconType) {
        this.iconType = iconType;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    /**
     * Null when the icon cannot be read here: no file name, an ONLINE icon, or a decode failure.
     */
    public Bitmap getIconBitmap() {
        return decodeItemBitmap(context, iconType, iconFileName);
    }

    /**
     * Hands the icon to the callback on the calling thread.
     */
    public void getAsyncIconBitmap(IconCallback callback) {
        callback.onIconReady(getIconBitmap());
    }

    static Bitmap decodeItemBitmap(Context context, IconType type, String fileName) {
        if (fileName == null || type == null) {
            return null;
        }
        if (type == IconType.CACHE) {
            return BitmapFactory.decodeFile(fileName);
        }
        if ((type == IconType.ASSERT || type == IconType.RES) && context != null) {
            try (InputStream in = context.getAssets().open(fileName)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w("MaterialItem2", "cannot read " + fileName, e);
            }
        }
        return null;
    }
}
