package com.branefen.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Public folders that saved pictures go to.
 */
public enum MediaDirectory {
    /** Pictures/&lt;folder name&gt;, the app's own folder in the public Pictures. */
    PICTURESAPPDIR,
    /** The camera folder, DCIM/Camera. */
    DCIM;

    /**
     * The folder, created if missing. For PICTURESAPPDIR a null or empty name means the app's label.
     */
    public File getDirectory(Context context, String name) {
        File dir;
        if (this == DCIM) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        } else {
            if (name == null || name.isEmpty()) {
                name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            }
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
