package com.branefen.core;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picture uri in the background, at most maxSize pixels on its longer side and turned
 * upright by its EXIF orientation.
 */
public class BitmapLoader2 {

    public static void loadBitmap(Context context, final Uri uri, final int maxSize, final BitmapLoadCallback callback) {
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(appContext, uri, maxSize);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onBitmapLoaded(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronous decode; null when the uri cannot be read or decoded.
     */
    static Bitmap decode(Context context, Uri uri, int maxSize) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = open(context, uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            if (maxSize > 0) {
                int longSide = Math.max(bounds.outWidth, bounds.outHeight);
                while (longSide / (options.inSampleSize * 2) >= maxSize) {
                    options.inSampleSize *= 2;
                }
            }
            in = open(context, uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                return null;
            }
            if (maxSize > 0) {
                bitmap = BitmapLoader3.scaleToSize(bitmap, maxSize);
            }
            int degrees = 0;
            try {
                in = open(context, uri);
                ExifInterface exif = new ExifInterface(in);
                in.close();
                degrees = (int) BitmapLoader3.exifToDegrees(
                        exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch (Exception e) {
                // no EXIF: keep as decoded
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }
}
