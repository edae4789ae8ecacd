package com.branefen.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

/**
 * The device and app facts that a recommended-apps request sends.
 */
public class AppRequestInfo {
    private final Context context;
    private final String idFlag;
    private int type;

    public AppRequestInfo(Context context, String idFlag) {
        this.context = context.getApplicationContext();
        this.idFlag = idFlag;
    }

    /**
     * The kind of list asked for; sent as "statue".
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getAppName() {
        return idFlag;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getLanguageName() {
        return Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public String getCountry() {
        return Locale.getDefault().getDisplayCountry(Locale.ENGLISH);
    }

    /** 1 for Android. */
    public int getPlatform() {
        return 1;
    }

    public int getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return 0;
        }
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getPackageName() {
        return context.getPackageName();
    }
}
