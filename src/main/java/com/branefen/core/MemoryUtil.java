/*
 * Picks a maximum image side length from the per-app heap size and SDK level, and checks screen
 * resolution. getMaxImageSize uses a preset table keyed by quality name and getMemoryLevel bucket
 * on old SDKs, and a square-root formula on newer ones.
 */
package com.branefen.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class MemoryUtil {
    /**
     * These level values are not in size order: MIDDLE is 3, above HIGH.
     */
    public static int LEVEL_LOW = 1;
    public static int LEVEL_HIGH = 2;
    public static int LEVEL_MIDDLE = 3;

    /**
     * Get Memory Level
     *
     * @return int
     */
    private static int getMemoryLevel(Context mContext) {
        int level;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Buckets getMemoryClass in MB: 64 or more is high, 33 to 63 is middle, 32 or less is low;
        // the final else can never be reached.
        if (activityManager.getMemoryClass() >= 64) {
            level = LEVEL_HIGH;
        } else if (activityManager.getMemoryClass() > 32 && activityManager.getMemoryClass() < 64) {
            level = LEVEL_MIDDLE;
        } else if (activityManager.getMemoryClass() <= 32) {
            level = LEVEL_LOW;
        } else {
            level = LEVEL_LOW;
        }

        return level;
    }

    /**
     * Get Max Image Size
     *
     * @param mContext
     * @param type
     * @return
     */
    public static int getMaxImageSize(Context mContext, String type) {

        // Below API 14 the table applies; an unknown type gets 960, and type must be non-null
        // because equals is called on it.
        if (getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            if (type.equals("high")) {
                if (getMemoryLevel(mContext) == LEVEL_LOW) {
                    return 800;
                } else if (getMemoryLevel(mContext) == LEVEL_HIGH) {
                    return 1280;
                }
                return 960;
            } else if (type.equals("middle")) {
                if (getMemoryLevel(mContext) == LEVEL_LOW) {
                    return 600;
                } else if (getMemoryLevel(mContext) == LEVEL_HIGH) {
                    return 960;
                }
                return 800;
            } else if (type.equals("lower")) {
                if (getMemoryLevel(mContext) == LEVEL_LOW) {
                    return 480;
                } else if (getMemoryLevel(mContext) == LEVEL_HIGH) {
                    return 720;
                }
                return 612;
            }
            return 960;

        } else {
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Up to 48 MB gives 800. Above that, size = sqrt(mc × 0.036 / 6 × 1,000,000) =
            // sqrt(6000 × mc), so 128 gives 876 and 256 gives 1239, capped at 2000. type is
            // ignored in this branch.
            if (activityManager.getMemoryClass() <= 48) {
                return 800;
            } else {
                float oneM = 6.0f;
                int part = activityManager.getMemoryClass();
                float partPec = 0.036f;
                double size = Math.sqrt(part * partPec / oneM * 1000000);
                size = size > 2000 ? 2000 : size;
                return (int) size;
            }

        }
    }

    /**
     * Get SDK Version
     *
     * @return
     */
    public static int getSdkVersion() {
        int sdk = 0;

        try {
            // Build.VERSION.SDK is the API level as a string; an unparsable value leaves 0, which
            // sends getMaxImageSize to the old-SDK table.
            sdk = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }

        return sdk;
    }

    //是否高分辨率
    public static boolean isHighResolution(Context context) {
        // True when the shorter screen side is at least 800; for example 720x1280 gives false and
        // 1080x1920 gives true.
        int minSide = ScreenUtils.getMinScreenSide(context);
        if (minSide >= 800) {
            return true;
        } else {
            return false;
        }
    }
}
