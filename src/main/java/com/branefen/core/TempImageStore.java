/*
 * Saves, loads and deletes bitmaps by file name inside a hidden .tmpb folder at the external
 * storage root. Each path is built from getTempDirectory plus the name.
 */
package com.branefen.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TempImageStore {

    /**
     * Creates only the last folder level if it is missing and ignores mkdir's result. Returns the
     * absolute path without a trailing slash, so callers add one.
     */
    public static String getTempDirectory() {
        String tempDir = Environment.getExternalStorageDirectory().getPath() + "/.tmpb/";
        File tmpf = new File(tempDir);
        if(!tmpf.exists()) {
            tmpf.mkdir();
        }
        return tmpf.getAbsolutePath();
    }

    /**
     * Writes at JPEG quality 100 and lets IOException reach the caller, whereas savePng returns
     * null on any failure.
     */
    public static String saveJpeg(String name, Bitmap bmp) throws IOException {
        String path = getTempDirectory()+ "/" + name;
        FileOutputStream out = new FileOutputStream(path);
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return path;
    }

    public static String savePng(String name, Bitmap bmp) {
        try {
            String path = getTempDirectory()+ "/" + name;
            FileOutputStream out = new FileOutputStream(path);
            try {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            return path;
        } catch (Exception e) {

        }
        return null;
    }

    public static Bitmap loadBitmap(String name) {
        String path = getTempDirectory()+ "/" + name;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // inScaled false decodes at the file's own pixel size with no density scaling; decodeFile
        // returns null if the file is missing or cannot be decoded.
        opt.inScaled  = false;
        return BitmapFactory.decodeFile(path, opt);
    }

    public static Bitmap loadBitmapWithOptions(String name, BitmapFactory.Options options) {
        String path = getTempDirectory()+ "/" + name;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void deleteTemp(String name) {
        String path = getTempDirectory()+ "/" + name;
        File file = new File(path);
        if(file.exists()) {
            file.delete();
        }
    }
}
