package com.elradex.baseutil;

import android.app.Application;

import com.elradex.baseutil.base.util.SdkUtils;

/**
 * Holds the Application for the SDK classes that have no context of their own.
 */
public class ContextUtils {
    public static Application application;

    /**
     * Keeps the application and the app key. The host SDK's mode and version numbers are not used
     * by anything here.
     */
    public static void init(Application app, String appKey, int sdkMode, int sdkVersion) {
        application = app;
        SdkUtils.setAppKey(appKey);
    }
}
