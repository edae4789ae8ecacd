/*
 * Preference key strings shared for the SDK init time and notification timing records.
 */
package com.branefen.core;

public class PrefKeys {
    public static final String SDK_INIT_TIME_KEY = "sdk_initialized_time";

    public static final String LAST_NOTIFICATION_TIME_KEY = "last_notification_time";
    public static final String NOTIFICATION_TIMES_KEY = "notification_times";

        
}
