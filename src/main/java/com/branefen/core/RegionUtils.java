/*
 * Tells whether GameSdk's region string equals "cn"; a null region gives false.
 */
package com.branefen.core;

import android.text.TextUtils;

public class RegionUtils {
    /**
     * 是否中国地区用户
     * @return true：中国内地地区的用户
     */
    public static boolean isChinaRegion() {
        return TextUtils.equals(GameSdk.INSTANCE.getRegion(), "cn");
    }
}
