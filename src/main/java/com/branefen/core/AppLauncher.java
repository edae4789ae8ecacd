/*
 * Starts other apps from the application-wide context. It can check whether a package is
 * installed, launch an explicit activity, or open a package's store page, falling back from the
 * market scheme to the web URL. Each launch adds FLAG_ACTIVITY_NEW_TASK because the context is not
 * an activity.
 */
package com.branefen.core;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mirino.collagemaker.application.CollageMakerApplication;

public class AppLauncher {
    public static boolean isInstalled(String pkg) {
        Context context = CollageMakerApplication.getAppContext();
        // Null or empty names return false without a lookup. GET_UNINSTALLED_PACKAGES also matches
        // packages that were removed but kept their data.
        if (pkg == null || "".equals(pkg)) return false;
        try {
            context.getPackageManager().getApplicationInfo(pkg,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException nfe) {
            return false;
        }
    }

    public static void startComponent(String pkg, String clazz) {
        Context context = CollageMakerApplication.getAppContext();
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setComponent(new ComponentName(pkg, clazz));
        i.setAction(Intent.ACTION_VIEW);
        // A missing package or class throws ActivityNotFoundException here, and nothing catches
        // it.
        context.startActivity(i);
    }

    public static void openMarket(String pkg) {
        Context context = CollageMakerApplication.getAppContext();
        try {
            String url = "market://details?id=" + pkg;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            // Runs when no app handles the market scheme. An exception thrown by this fallback
            // escapes, because the later catch covers only the try block.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=" + pkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
