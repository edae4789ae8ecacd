/*
 * Names the shared-preferences file and its keys for launch and crash state. CrashFlagHandler
 * writes KEY_APP_HAS_CRASHED into the PREFS_NAME file.
 */
package com.branefen.core;

public class PrefKeys2 {
	public static final String PREFS_NAME = "apprate_prefs";
	public static final String KEY_DATE_FIRST_LAUNCH = "date_firstlaunch";
	public static final String KEY_LAUNCH_COUNT = "launch_count";
	public static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
	public static final String KEY_APP_HAS_CRASHED = "pref_app_has_crashed";
	public static final String KEY_DONT_SHOW_IF_CRASHED = "pref_dont_show_if_crashed";
	
}
