package com.elradex.baseutil.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences files: any named file, and the common, subscription and strategy
 * files. Values are boolean, int, long, float or String.
 */
public class PrefUtils {
    private static final String COMMON_SP = "base_common_sp";
    private static final String SUBS_SP = "base_subs_sp";
    private static final String STRATEGY_SP = "base_strategy_data_sp";

    /** Told when a new day starts, to reset daily counts. */
    public interface IClear {
        void onNewDay();
    }

    public static SharedPreferences getSP(String name, Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setSP(Context context, String name, String key, Object value) {
        put(getSP(name, context), key, value);
    }

    public static SharedPreferences getCommonSP(Context context) {
        return getSP(COMMON_SP, context);
    }

    public static void setCommonSP(Context context, String key, Object value) {
        setSP(context, COMMON_SP, key, value);
    }

    public static SharedPreferences getSubsSP(Context context) {
        return getSP(SUBS_SP, context);
    }

    public static void setSubsSp(Context context, String key, Object value) {
        setSP(context, SUBS_SP, key, value);
    }

    public static SharedPreferences getStrategyDataSDP(Context context) {
        return getSP(STRATEGY_SP, context);
    }

    public static void setStrategyDataSP(Context context, String key, String value) {
        setSP(context, STRATEGY_SP, key, value);
    }

    /**
     * Empties the subscription file only.
     */
    public static void clear(Context context) {
        getSubsSP(context).edit().clear().commit();
    }

    private static void put(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.commit();
    }
}
