/*
 * A sticker item that decodes its icon and image straight from a file path when their type is
 * CACHE, and otherwise defers to BaseItem or to BitmapLoader3. Cache-type files are decoded
 * synchronously at full size into ARGB_8888 bitmaps, and a missing or unreadable file yields null
 * rather than an exception.
 */
package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalStickerItem extends BaseItem {
    @Override
    public Bitmap getLocalImageBitmap() {

        // A null image type gives no bitmap; only CACHE is handled here, and every other type goes
        // to BaseItem.
        if (imageType == null) {
            return null;
        } else if (imageType == IconType.CACHE) {
            return decodeSampledBitmap(context, getImageFileName(), 1);
        } else  {
            return super.getLocalImageBitmap();
        }

    }

    @Override
    public void getImageBitmap(Context context, BitmapCallback lsnr) {
        // The listener runs on the calling thread before this returns; RES and ASSERT share one
        // path through BitmapLoader3, CACHE can deliver a null bitmap, and any other type calls
        // neither listener method.
        if (imageType == null) {
            if (null != lsnr) {
                lsnr.onBitmapFailed();
            }
        } else if (imageType == IconType.RES) {
            if (null != lsnr) {
                lsnr.onBitmapLoaded(BitmapLoader3.loadBitmap(getResources(), imageFileName));
            }
        } else if (imageType == IconType.ASSERT) {
            if (null != lsnr) {
                lsnr.onBitmapLoaded(BitmapLoader3.loadBitmap(getResources(), imageFileName));
            }
        } else if (imageType == IconType.CACHE) {
            Bitmap bitmap = decodeSampledBitmap(context, getImageFileName(), 1);
            if (null != lsnr) {
                lsnr.onBitmapLoaded(bitmap);
            }
        }
    }

    @Override
    public Bitmap getIconBitmap() {
        // Tests the icon file name rather than the type, so a null name returns null even for
        // CACHE.
        if (getIconFileName() == null) {
            return null;
        } else if (getIconType() == IconType.CACHE) {
            return decodeSampledBitmap(context, getIconFileName(), 1);
        } else {
            return super.getIconBitmap();
        }
    }

    /**
     * sampleSize is the inSampleSize: 1 decodes at full size, and 2 halves width and height.
     * Returns null when the file cannot be opened or decoded, and open errors are logged.
     */
    private Bitmap decodeSampledBitmap(Context context,
                                       String fileName, int sampleSize) {
        Bitmap preview_bitmap = null;
        try {
            InputStream ins = new FileInputStream(fileName);
            if (ins != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Every caller in this class passes 1; with ARGB_8888 at four bytes a pixel, a 512
                // by 512 image takes 1 MiB.
                options.inSampleSize = sampleSize;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                preview_bitmap = BitmapFactory.decodeStream(ins, null,
                        options);
                ins.close();
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return preview_bitmap;
    }
}
