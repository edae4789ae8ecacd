/*
 * Replacement for com.core.util.ShareTextUtil: the text sent along with a shared file, the app's name
 * and its store page.
 */
package com.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class ShareTextUtil {

    private ShareTextUtil() {
    }

    public static String getShareText(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence name = context.getPackageManager().getApplicationLabel(info);
        return name + " https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
