/*
 * Calendar arithmetic in the default time zone: local day and hour indices since the epoch, a
 * same-day test, an hour distance and the current hour.
 */
package com.branefen.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    public static final long MILLIS_PER_HOUR = 60 * 60 * 1000;

    public static boolean isSameDay(long now, long previous) {
        long diff = now - previous;
        // True only when the times are under 24 hours apart and share a local day index.
        if (Math.abs(diff) < MILLIS_PER_DAY && getDayIndex(now) == getDayIndex(previous)) {
            return true;
        } else {
            return false;
        }
    }


    public static int getHoursBetween(long startTime, long endTime) throws Exception {
        if (startTime <= 0 || endTime <= 0) {
            throw new Exception("startTime or endTime < 0");
        }
        // Compares local hour buckets, not elapsed time, so 10:59 and 11:01 give 1 while 11:00 and
        // 11:59 give 0. Non-positive times throw.
        return Math.abs((int) (getHourIndex(startTime) - getHourIndex(endTime)));
    }

    public static long getDayIndex(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / MILLIS_PER_DAY;
    }

    public static long getHourIndex(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / MILLIS_PER_HOUR;
    }

    /**
     * 获取当前小时
     *
     * @return int
     */
    public static int getCurrentHour() {
        // Pattern H yields the hour of day from 0 to 23 in the default time zone.
        return Integer.parseInt(new SimpleDateFormat("H", Locale.getDefault()).format(new Date()));
    }
}
