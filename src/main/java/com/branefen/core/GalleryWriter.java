package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves a picture into a public folder under a time-stamped name through BitmapSaver, which reports
 * progress and the saved file's path and uri on the main thread.
 */
public class GalleryWriter {

    /**
     * PICTURESAPPDIR saves into Pictures/&lt;app label&gt;, DCIM into DCIM/Camera.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, MediaDirectory directory,
                                  Bitmap.CompressFormat format, BitmapSaver.SaveCallback callback) {
        Context appContext = context.getApplicationContext();
        File dir = directory.getDirectory(appContext, null);
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
                + (format == Bitmap.CompressFormat.JPEG ? ".jpg" : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp");
        if (BitmapSaver.getInstance() == null) {
            BitmapSaver.init(appContext);
        }
        BitmapSaver saver = BitmapSaver.getInstance();
        saver.configure(appContext, bitmap, new File(dir, name).getAbsolutePath(), format);
        saver.setCallback(callback);
        saver.saveAsync();
    }
}
