package com.elradex.baseutil;

import android.app.Application;

import com.branefen.core.SdkConfig;
import com.elradex.baseutil.base.util.SdkUtils;

/**
 * Holds the Application for the SDK classes that have no context of their own.
 */
public class ContextUtils {
    public static Application application;

    /**
     * Keeps the application, the app key and the SDK's mode (999: debug). The version number is
     * not used by anything here.
     */
    public static void init(Application app, String appKey, int sdkMode, int sdkVersion) {
        application = app;
        SdkUtils.setAppKey(appKey);
        SdkConfig.instance = new SdkConfig(sdkMode);
    }
}
