/*
 * Answers questions about the running app from the package manager and activity manager: its
 * target SDK, another package's version code, whether this process is the main one, and a key
 * stored in manifest meta-data. getVersionCode relies on isMainProcess, which relies on
 * getProcessName. getProcessName asks the activity manager first and only then runs a ps command.
 * Failures are mostly logged through ErrorLogger and turned into defaults such as 0, false, null
 * or an empty string.
 */
package com.branefen.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class AppInfoUtils {
    public static int getTargetSdkVersion(Context ctx) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return pkgInfo.applicationInfo.targetSdkVersion;
    }


    /**
     * Returns 0 outside the main process, for a null name, and when the package is not installed.
     * The static synchronized modifier locks the class and the inner block locks the passed
     * context, so calls sharing either are serialized.
     */
    public synchronized static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        if (!isMainProcess(context) || packageName == null) {
            return versionCode;
        }
        PackageManager pm = context.getPackageManager();
        try {
            synchronized (context) {
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // package not installed
        }

        return versionCode;
    }

    public static boolean isMainProcess(Context context) {
        try {
            // The main process is taken to be the one whose name equals the package name. Any
            // exception during the lookup yields false instead of propagating.
            String processName = getProcessName(context);
            return processName != null && processName.equals(context.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    public static String getProcessName(Context context) {
        Process process = null;
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The pid match in the activity manager list gives the name directly. A null list or no
        // match falls through to the ps command.
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        BufferedReader cmdlineReader = null;
        try {
            // The output's first row is skipped as a header. The last whitespace-separated column
            // of the next row is taken as the name, so a row ending in com.example.app yields
            // com.example.app.
            process = Runtime.getRuntime().exec("ps " + pid);
            cmdlineReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            //first line is col names;
            if (cmdlineReader.readLine() == null) {
                return null;
            }
            String line = cmdlineReader.readLine();
            if (line != null) {
                String cols[] = line.split("\\s+", Integer.MAX_VALUE);
                return cols[cols.length - 1];
            }
            return null;
        } catch (Throwable t) {
            ErrorLogger.log(t);
            return null;
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }

            if (process != null) {
                process.destroy();
            }
        }
    }

    public static boolean hasAppLovinKey(Context ctx)
    {
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        // Missing app info or no meta-data bundle gives false. A value that is blank or the text
        // null also counts as absent.
        if (ai == null || ai.metaData == null)
        {
            return false;
        }
        String key = ai.metaData.getString("applovin.sdk.key");
        return !TextFileUtils.isEmptyOrNull(key);
    }

    public static String getAppLovinKey(Context ctx)
    {
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        // Missing app info gives an empty string but a missing meta-data bundle gives null.
        // Otherwise the raw value is returned, which may itself be null.
        if (ai == null)
        {
            return "";
        }
        else {
            return ai.metaData == null ? null : ai.metaData.getString("applovin.sdk.key");
        }
    }
}
