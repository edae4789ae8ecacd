/*
 * Static wrappers around one SharedPreferences file named "config", opened in private mode (0) on
 * every call, for storing and reading strings, ints, longs, floats and booleans. Each put method
 * writes through commit, so it blocks until the write is done and returns whether it succeeded.
 * Each type has a getter with an explicit default, plus a shorter variant with a fixed default:
 * null for strings, -1 for numbers and false for booleans.
 */
package com.branefen.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	public static final String prefsName = "config";

	public static boolean putString(Context ctx, String key, String text) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, text);
		// commit writes synchronously on the calling thread and returns false if the write failed.
		return editor.commit();
	}

	public static String getString2(Context ctx, String key) {
		return getStringWithDefault(ctx, key, null);
	}

	public static String getStringWithDefault(Context ctx, String key,
			String defaultValue) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName, 0);
		return sp.getString(key, defaultValue);
	}

	public static boolean putInt(Context ctx, String key, int text) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, text);
		return editor.commit();
	}

	public static int getInt2(Context ctx, String key) {
		// A missing key also yields -1, so a stored -1 cannot be told apart from no value.
		return getIntWithDefault(ctx, key, -1);
	}

	public static int getIntWithDefault(Context ctx, String key,
			int defaultValue) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName, 0);
		// SharedPreferences throws ClassCastException when the key holds a value of another type.
		return sp.getInt(key, defaultValue);
	}

	public static boolean putLong(Context ctx, String key, long text) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, text);
		return editor.commit();
	}

	public static long getLong2(Context ctx, String key) {
		// Like getInt2, -1 stands for both a missing key and a stored -1.
		return getLongWithDefault(ctx, key, -1L);
	}

	public static long getLongWithDefault(Context ctx, String key,
			long defaultValue) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName, 0);
		return sp.getLong(key, defaultValue);
	}

	public static boolean putFloat(Context ctx, String key, float text) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(key, text);
		return editor.commit();
	}

	public static float getFloat2(Context ctx, String key) {
		// -1.0F is returned for a missing key.
		return getFloatWithDefault(ctx, key, -1.0F);
	}

	public static float getFloatWithDefault(Context ctx, String key,
			float defaultValue) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName, 0);
		return sp.getFloat(key, defaultValue);
	}

	public static boolean putBoolean(Context ctx, String key, boolean text) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, text);
		return editor.commit();
	}

	public static boolean getBoolean2(Context ctx, String key) {
		// A missing key reads as false, so a stored false cannot be told apart from no value.
		return getBooleanWithDefault(ctx, key, false);
	}

	public static boolean getBooleanWithDefault(Context ctx, String key,
			boolean defaultValue) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName, 0);
		return sp.getBoolean(key, defaultValue);
	}
}
