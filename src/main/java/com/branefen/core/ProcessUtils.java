/*
 * Finds the current process name through the activity manager and caches it for the life of the
 * process. Also checks whether that name matches the main process name from ApplicationInfo.
 */
package com.branefen.core;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    private static volatile String processName;

    public static boolean isMainProcess(Context context) {
        String currentProcess = getProcessName(context);
        String mainProcessName = context.getApplicationInfo().processName;
        boolean isMain = false;
        if (currentProcess != null && currentProcess.equals(mainProcessName)) {
            isMain = true;
        }
        return isMain;
    }

    public static String getProcessName(Context context) {
        if (processName != null)
            return processName;

        // Double-checked locking: the volatile field lets the fast path skip the lock, and the
        // second check stops two threads from both querying.
        synchronized (ProcessUtils.class) {
            if (processName != null)
                return processName;

            processName = queryProcessName(context);
            return processName;
        }
    }

    private static String queryProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am
                .getRunningAppProcesses();
        if (null != processInfoList && processInfoList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (null != processInfo && processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        // This fallback is cached like a real name, so a failed first lookup is never retried and
        // isMainProcess then returns false.
        return "unknow";
    }
}
