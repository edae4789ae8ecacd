/*
 * Static helpers around the Android package manager and store links. One method checks whether a
 * package is known on the device, one launches an explicit activity, and one opens a store listing
 * by package name, falling back from the market: scheme to a web address.
 */
package com.branefen.core;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class AppStoreUtils {

    /**
     * An empty or null pkg counts as installed. GET_UNINSTALLED_PACKAGES also matches packages
     * that were uninstalled with their data kept. Only NameNotFoundException means the package is
     * not installed.
     */
    public static boolean isAppInstalled(Context activity, String pkg){
        if (TextUtils.isEmpty(pkg)){
            return true;
        }
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException ex){
            return false;
        }
    }

    /**
     * NEW_TASK lets a non-activity context start the activity; a missing component throws
     * ActivityNotFoundException to the caller.
     */
    public static void startComponent(Context context, String pkg, String clazz){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(pkg, clazz));
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    public static void openStoreListing(Context context, String pkgName){
        try{
            String uri = "market://details?id=" + pkgName;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse(uri));
            context.startActivity(i);
        }catch(ActivityNotFoundException grex){
            // Runs only when no app handles market: links; a failure here is thrown out of the
            // catch block and is not logged.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + pkgName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }

}
