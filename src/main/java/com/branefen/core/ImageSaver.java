package com.branefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a bitmap to a picture file in the background and reports the file's path and file uri on
 * the main thread.
 */
public class ImageSaver {

    /**
     * Saves into the public folder (for PICTURESAPPDIR: Pictures/&lt;folderName&gt;) under a
     * time-stamped name, and lets the media scanner know about the new picture.
     */
    public static void saveBitmap(final Context context, Bitmap bitmap, final MediaDirectory directory,
                                  final String folderName, Bitmap.CompressFormat format, SaveCallback callback) {
        final Context appContext = context.getApplicationContext();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
                + (format == Bitmap.CompressFormat.JPEG ? ".jpg" : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp");
        save(appContext, bitmap, null, directory, folderName, name, format, callback, true);
    }

    /**
     * Saves as dirPath/fileName, creating the folder if needed.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String dirPath, String fileName,
                                  Bitmap.CompressFormat format, SaveCallback callback) {
        save(context.getApplicationContext(), bitmap, dirPath, null, null, fileName, format, callback, false);
    }

    private static void save(final Context context, final Bitmap bitmap, final String dirPath,
                             final MediaDirectory directory, final String folderName, final String fileName,
                             final Bitmap.CompressFormat format, final SaveCallback callback, final boolean scan) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                Exception error = null;
                FileOutputStream out = null;
                try {
                    File dir = directory != null ? directory.getDirectory(context, folderName) : new File(dirPath);
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new java.io.IOException("cannot create " + dir);
                    }
                    file = new File(dir, fileName);
                    out = new FileOutputStream(file);
                    if (!bitmap.compress(format, 100, out)) {
                        throw new java.io.IOException("cannot encode " + file);
                    }
                    out.flush();
                } catch (Exception e) {
                    error = e;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            if (error == null) {
                                error = e;
                            }
                        }
                    }
                }
                final File savedFile = file;
                final Exception failure = error;
                if (failure == null && scan) {
                    MediaScannerConnection.scanFile(context, new String[]{savedFile.getAbsolutePath()}, null, null);
                }
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (failure == null) {
                            callback.onSaved(savedFile.getAbsolutePath(), Uri.fromFile(savedFile));
                        } else {
                            ErrorLogger.log(failure);
                            callback.onError(failure);
                        }
                    }
                });
            }
        });
    }
}
