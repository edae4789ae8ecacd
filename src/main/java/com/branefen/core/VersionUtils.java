package com.branefen.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /** The app's versionCode, or 0 when the package cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
            return 0;
        }
    }
}
