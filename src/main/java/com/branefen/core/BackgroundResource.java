package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.aurona.libcommoncollage.view.TemplateView;

/**
 * A collage background: the bitmap kept in TempBitmapStore under a key, or else a plain colour.
 */
public class BackgroundResource implements TemplateView.Background {

    private String key;
    private int color = 0xFFFFFFFF;

    public void setKey(String key) {
        this.key = key;
    }

    public void setColor(int color) {
        this.key = null;
        this.color = color;
    }

    /** Null when the keyed bitmap is gone. */
    @Override
    public Drawable getBackgroundDrawable(Context context) {
        if (key == null) {
            return new ColorDrawable(color);
        }
        Bitmap bitmap = TempBitmapStore.loadBitmap(key);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
