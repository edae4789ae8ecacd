/*
 * Picks the earn notification name. The test variant is used when SdkConfig has no instance or its
 * mode is 999.
 */
package com.branefen.core;

public class NotificationTags {
    public static String getEarnNotificationName()
    {
        return isTestMode() ? "earn_notification_test" : "earn_notification";
    }
    
    private static boolean isTestMode()
    {
        return null == SdkConfig.instance || SdkConfig.instance.getMode() == 999;
    }
    
}
