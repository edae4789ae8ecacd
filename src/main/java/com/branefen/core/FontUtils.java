package com.branefen.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * The typeface of a template font: the file is an asset when the location is empty or "assets",
 * else it is the file of that name in the location's folder on storage.
 */
public class FontUtils {

    public static boolean hasTypeface(Context context, String fileName, String location) {
        if (isAsset(location)) {
            File file = new File(fileName);
            String dir = file.getParent() == null ? "" : file.getParent();
            try {
                String[] names = context.getAssets().list(dir);
                return names != null && Arrays.asList(names).contains(file.getName());
            } catch (IOException e) {
                return false;
            }
        }
        return new File(location, fileName).isFile();
    }

    /** Null when the file is not a font. */
    public static Typeface loadTypeface(Context context, String fileName, String location) {
        try {
            if (isAsset(location)) {
                return Typeface.createFromAsset(context.getAssets(), fileName);
            }
            return Typeface.createFromFile(new File(location, fileName));
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    private static boolean isAsset(String location) {
        return TextUtils.isEmpty(location) || location.equals("assets");
    }
}
