package com.branefen.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

/**
 * Bitmap decoding from assets, files and uris, and scaling. Decode failures return null.
 */
public class BitmapLoader3 {

    /**
     * Decodes an asset by its path, such as "filter/group/like.png".
     */
    public static Bitmap loadBitmap(Resources resources, String assetPath) {
        return BitmapLoader4.loadAssetWithResources(resources, assetPath);
    }

    /**
     * Decodes a file by its path.
     */
    public static Bitmap loadBitmap(Context context, String filePath) {
        if (filePath == null) {
            return null;
        }
        return BitmapFactory.decodeFile(filePath);
    }

    public static Bitmap decodeResource(Resources resources, int resId) {
        return BitmapLoader4.loadRawResource(resources, resId);
    }

    /**
     * Decodes an asset at 1/sampleSize of its size.
     */
    public static Bitmap loadSampledFromAssets(Resources resources, String assetPath, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        try {
            InputStream in = resources.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Decodes a file at 1/sampleSize of its size.
     */
    public static Bitmap loadSampledFromSdcard(Context context, String filePath, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Decodes a picture file (a path or a file:// uri string) to fit in maxWidth x maxHeight.
     */
    public static Bitmap load(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                || bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Scales down so the longer side is maxSize; a bitmap that already fits is returned itself.
     */
    public static Bitmap scaleToSize(Bitmap bitmap, int maxSize) {
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Scales to the given width, keeping the aspect ratio; the same width returns the bitmap itself.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The picture's size without decoding it: outWidth and outHeight (-1 when unreadable).
     */
    public static BitmapFactory.Options getImageOptions(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                BitmapFactory.decodeStream(in, null, options);
                in.close();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return options;
    }

    /**
     * EXIF orientation tag to a clockwise rotation in degrees.
     */
    public static float exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90f;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180f;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270f;
            default:
                return 0f;
        }
    }

    public static int getOrientation(Context context, Uri uri) {
        return BitmapLoader4.getImageOrientation(context, uri);
    }

    public static String getPath(Context context, Uri uri) {
        return BitmapLoader4.getImagePath(context, uri);
    }
}
