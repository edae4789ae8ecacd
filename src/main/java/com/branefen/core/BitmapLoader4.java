/*
 * Decodes bitmaps from app assets or raw resources, and reads a media item's orientation and file
 * path through the content resolver. The loaders without a Context or Resources argument use the
 * static appContext, so setAppContext must run before them. The other loaders take Resources from
 * the caller. Each loader returns null when opening fails, logging the IOException through
 * ErrorLogger.
 */
package com.branefen.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader4 {
    // Context used by the loaders that take no Context or Resources argument
    public static Context appContext;

    /**
     * Queries only the orientation column and reads the first row. Returns -1 when the resolver
     * gives no cursor or the cursor has no rows, and the finally block closes any cursor it did
     * get.
     */
    public static int getImageOrientation(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver()
                .query(uri,
                        new String[]{MediaStore.Images.ImageColumns.ORIENTATION
                        },
                        null,
                        null,
                        null
                );
        if (cursor == null) {
            return -1;
        }
        try {
            //假定只有一行数据
            if (cursor.moveToFirst()) {
                //第一列是Orientation
                return cursor.getInt(0);
            }

            return -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the first row's DATA column, or an empty string when there is no cursor or no row;
     * getColumnIndexOrThrow throws if the provider has no such column.
     */
    public static String getImagePath(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        String path = "";
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        if (cursor != null) {
            cursor.close();
        }
        return path;
    }

    public BitmapLoader4() {

    }

    public static Bitmap loadAsset(String fname) {
        // Throws NullPointerException if setAppContext has not been called yet.
        AssetManager assetManager = appContext.getResources().getAssets();
        Bitmap bmp = null;
        try {
            InputStream isValue = assetManager.open(fname);
            // decodeStream yields null for data it cannot decode, so callers must handle null even
            // when nothing was logged.
            bmp = BitmapFactory.decodeStream(isValue);
            isValue.close();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return bmp;
    }

    public static Bitmap loadAssetWithResources(Resources resources, String fname) {
        Bitmap bmp = null;
        try {
            InputStream isValue = resources.getAssets().open(fname);
            bmp = BitmapFactory.decodeStream(isValue);
            isValue.close();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return bmp;
    }

    public static Bitmap loadRawResource(Resources resources, int resId) {
        Bitmap bmp = null;
        try {
            InputStream isValue = resources.openRawResource(resId);
            bmp = BitmapFactory.decodeStream(isValue);
            isValue.close();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return bmp;
    }

    public static Bitmap loadRawResourceDefault(int resId) {
        Bitmap bmp = null;
        try {
            InputStream isValue = appContext.getResources().openRawResource(resId);
            bmp = BitmapFactory.decodeStream(isValue);
            isValue.close();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return bmp;
    }

    public static void setAppContext(Context appContext) {
        BitmapLoader4.appContext = appContext;
    }
}
