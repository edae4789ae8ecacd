package com.elradex.baseutil.base.util;

/**
 * String checks usable without Android's TextUtils.
 */
public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
