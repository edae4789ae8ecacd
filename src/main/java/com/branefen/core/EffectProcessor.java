package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.melralin.libfuncview.effect.res.EffectRes;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * Blends an effect's overlay over a picture with the effect's blend type.
 */
public class EffectProcessor {

    /**
     * A new bitmap; the picture itself when there is no effect or its overlay cannot be read.
     */
    public static Bitmap applyEffect(Context context, Bitmap bitmap, EffectRes effect) {
        if (effect == null || bitmap == null) {
            return bitmap;
        }
        final Bitmap[] overlay = new Bitmap[1];
        effect.getImageBitmap(context, new BaseItem.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap b) {
                overlay[0] = b;
            }

            @Override
            public void onBitmapFailed() {
            }
        });
        if (overlay[0] == null) {
            return bitmap;
        }
        GPUImageFilter filter = BitmapFilterSaver.createFilter(context, effect.getFilterType(), overlay[0]);
        return BitmapFilterSaver.applyFilter(bitmap, filter);
    }
}
