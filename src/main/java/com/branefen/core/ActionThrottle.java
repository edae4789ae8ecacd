/*
 * Keeps an attempt count and a window start time per preferences file, both saved as strings
 * through PrefsUtil. recordAttempt raises the count and opens a new window once the old one has
 * run out. isLocked reports locked while the window is open and the count is at least 1, and
 * clears both values once the window has closed.
 */
package com.branefen.core;

import android.content.Context;

import java.util.Date;

public class ActionThrottle {
    public static final String KEY_MAX_COUNT = "lock_max_count";
    public static final String KEY_DAYTIME_COUNT = "lock_max_count_daytime";

    /**
     * Worked out in int arithmetic: 6 * 60 * 1000 * 1000 = 360,000,000 ms, which is 100 hours and
     * still fits in an int. The field is not final, so changing it alters the window for every
     * preferences file.
     */
    public static long windowMillis = 6 * 60 * 1000 * 1000;

    /**
     * 记录一次尝试
     */
    public static void recordAttempt(Context context, String prefsName) {
        int attemptCount = getAttemptCount(context, prefsName);
        saveAttemptCount(attemptCount + 1, context, prefsName);
        Date curDate = new Date();
        long curTime = curDate.getTime();
        long lastLockTime = getLastLockTime(context, prefsName);
        long daytime = curTime - lastLockTime;
        // The window start moves only after the previous window has lapsed. A missing saved time
        // reads as 0, which makes the difference huge, so a first attempt starts a window.
        if (daytime > windowMillis) {
            saveLastLockTime(curTime, context, prefsName);
        }
    }

    /**
     * 判断时候处于锁定状态
     */
    public static boolean isLocked(Context context, String prefsName) {
        Date lastLockTime = new Date(getLastLockTime(context, prefsName));
        Date currentDate = new Date();
        long daytime = currentDate.getTime() - lastLockTime.getTime();
        if (daytime < windowMillis) {
            long curAttemptCount = getAttemptCount(context, prefsName);
            if (curAttemptCount >= 1) {
                return true;
            } else {
                return false;
            }
        }
        // Once the window has run out, both values are reset. The next recordAttempt then starts a
        // fresh window with a count of 1.
        saveLastLockTime(0, context, prefsName);
        saveAttemptCount(0, context, prefsName);
        return false;
    }

    private static long getLastLockTime(Context context, String prefsName) {
        // Missing, empty or unparsable values all read as 0, which both public methods treat as a
        // long-expired window.
        String daytimeTimeStr = PrefsUtil.getString(context, prefsName, KEY_DAYTIME_COUNT);
        if (daytimeTimeStr != null && daytimeTimeStr.length() > 0) {
            try {
                return Long.parseLong(daytimeTimeStr);
            } catch (Exception e) {
                return 0;
            }

        }
        return 0;
    }

    private static void saveLastLockTime(long time, Context context, String prefsName) {
        PrefsUtil.putString(context, prefsName, KEY_DAYTIME_COUNT, "" + time);
    }

    /**
     * 获取当前尝试次数
     */
    private static int getAttemptCount(Context context, String prefsName) {
        String attemptCountStr = PrefsUtil.getString(context, prefsName, KEY_MAX_COUNT);
        if (attemptCountStr != null && attemptCountStr.length() > 0) {
            try {
                return Integer.parseInt(attemptCountStr);
            } catch (Exception e) {
                return 0;
            }

        }
        return 0;
    }

    /**
     * 保存当前尝试次数
     */
    private static void saveAttemptCount(int attemptCount, Context context, String prefsName) {
        PrefsUtil.putString(context, prefsName, KEY_MAX_COUNT, "" + attemptCount);
    }
}
