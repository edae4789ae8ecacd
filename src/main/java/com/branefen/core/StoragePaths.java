/*
 * Chooses a writable base directory and builds per-app subdirectories under it, creating them as
 * needed. The root is external storage or the app's files directory, depending on free space
 * measured with StatFs. getAppDirectory falls back to the files directory when no root qualifies.
 */
package com.branefen.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StoragePaths {
    /**
     * A location qualifies only when its free space is strictly above this many megabytes.
     */
    private static final int MIN_FREE_MB = 5;

    /**
     * Prefers external storage when it is mounted with enough free space, then falls back to the
     * app's own files directory when the data partition has room. Returns null when neither
     * qualifies. The mkdirs result is not checked.
     */
    public static String getStorageRoot(Context context) {
        String roorPath = null;
        if (hasExternalSpace()) {
            roorPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }else if(hasInternalSpace()){
            roorPath = context.getFilesDir().getAbsolutePath();
        }

        if (roorPath == null) {
            return null;
        }
        String dir = roorPath + File.separator + ".pcbankdetail";
        File pcFile = new File(dir);
        if (!pcFile.exists()) {
            pcFile.mkdirs();
        }
        return dir;
    }

    public static String getAppDirectory(Context context,String appendPath){
        String root = StoragePaths.getStorageRoot(context);
        // The fallback does not re-check free space. For example, root R, package p and appendPath
        // "cache" give R/p/cache, while a null appendPath gives R/p.
        if (root == null) {
            root = context.getFilesDir().getAbsolutePath();
        }
        String packageName = context.getPackageName();
        String appPathName = root + File.separator + packageName;
        if(appendPath != null){
            appPathName += File.separator+appendPath;
        }
        File pd = new File(appPathName);
        if (!pd.exists()) {
            pd.mkdirs();
        }
        return appPathName;
    }

    private static boolean hasInternalSpace() {
        int freeMB = StoragePaths.getFreeMegabytes(Environment.getDataDirectory().getAbsolutePath());
        return freeMB > MIN_FREE_MB;
    }

    private static boolean hasExternalSpace() {
        boolean mounted = TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
        String roorPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // External storage counts only in the MEDIA_MOUNTED state; the read-only mounted state is
        // a separate value and does not match.
        return mounted && StoragePaths.getFreeMegabytes(roorPath) > MIN_FREE_MB;
    }

    private static int getFreeMegabytes(String path) {
        StatFs stat = new StatFs(path);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Free bytes are block size times available blocks, divided down to whole megabytes.
            // For example, 4096-byte blocks with 2560 available give 10,485,760 bytes, which is 10
            // MB.
            return (int) ((stat.getBlockSizeLong() * stat.getAvailableBlocksLong()) / 1024 / 1024);
        }
        // Before API 18 the int getters are widened to long before multiplying, so the byte count
        // cannot overflow an int.
        return (int) ((long) stat.getBlockSize() * (long) stat.getAvailableBlocks() / 1024 / 1024);
    }
}
