package com.branefen.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * String values in a SharedPreferences file named by the caller (private mode).
 */
public class PrefsUtil {

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static boolean putString(Context context, String prefsName, String key, String value) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    /**
     * Writes every entry of the map in one commit.
     */
    public static boolean putStrings(Context context, String prefsName, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        return editor.commit();
    }
}
