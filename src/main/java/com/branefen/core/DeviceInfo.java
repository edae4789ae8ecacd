/*
 * Reports facts about the running device and app: locale-based country, language and region codes,
 * the API level, model, brand and serial from Build, and the app's package name, version name and
 * channel read through the PackageManager. An instance holds the Context used for the package
 * lookups, plus an app id and an integer status that callers set and read back. The static helpers
 * need no instance.
 */
package com.branefen.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class DeviceInfo {
    private Context context;
    private int status;
    private String appId;

    public void setStatus(int status) {
        this.status = status;
    }

    public DeviceInfo(Context ctx, String appId) {
        this.context = ctx;
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public int getStatus() {
        return status;
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Returns 1 for Chinese with country CN, 2 for Chinese with country TW, and 0 for any other
     * language or country, so a zh_HK locale gives 0.
     */
    public int getChineseRegion() {
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry().toLowerCase();
        if ("zh".equals(lang)) {
            if ("cn".equals(country)) {
                return 1;
            } else {
                if ("tw".equals(country)) {
                    return 2;
                } else {
                    return 0;
                }
            }
        } else {
            return 0;
        }
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getVersionName() {
        return readVersionName(this.context);
    }

    /**
     * Returns the installed package's versionName, or an empty string when the name is null or
     * empty or the lookup throws, so callers never get null.
     */
    public static String readVersionName(Context context) {
        String versionName = "";
        try {
            String packageName = context.getPackageName();
            PackageInfo pinfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            versionName = pinfo.versionName;
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            }
        } catch (Exception ef) {
        }
        return "";
    }

    /**
     * Maps the lower-cased locale country to a region code: 1 for CN, 2 for each of HK, MO, TW,
     * TH, MY, SG, ID, PH, JP, KR and IN, and 0 for every other country, an empty one included.
     */
    public int getRegionType() {
        int region = 0;
        String country = getCountry().toLowerCase();
        if (country.equals("cn")) {
            region = 1;
        } else if (country.equals("hk") || country.equals("mo")
                || country.equals("tw")) {
            region = 2;
        } else if (country.equals("th") || country.equals("my")
                || country.equals("sg") || country.equals("id")
                || country.equals("ph")) {
            region = 2;
        } else if (country.equals("jp")) {
            region = 2;
        } else if (country.equals("kr")) {
            region = 2;
        } else if (country.equals("in")) {
            region = 2;
        }
        return region;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getDeviceModel() {
        // Drops every space, so a model of "Pixel 7 Pro" comes back as "Pixel7Pro".
        return Build.MODEL.replaceAll(" ", "");
    }

    public String getSerial() {
        // Any throwable while reading the serial yields an empty string instead.
        try {
            return Build.SERIAL;
        } catch (Throwable t) {
            return "";
        }
    }

    public String getPackageName() {
        return this.context.getPackageName();
    }

    /**
     * Yields "Uc" when the manifest channel contains "uc" in any case, so "store_UC" gives "Uc"; a
     * null channel or any other value gives "googleplay".
     */
    public String getChannel() {
        String channel = readChannel(context);
        try {
            if (channel != null
                    && (channel.equals("Uc") || channel.toLowerCase().contains(
                    "uc"))) {
                return "Uc";
            }
        } catch (Throwable t) {

        }
        return "googleplay";
    }

    /**
     * Reads the channel string from the application's manifest meta-data. It returns null for a
     * null context, a missing meta-data block or key, or any failure, which is logged.
     */
    public String readChannel(Context context) {
        String channel = null;

        if (context == null)
            return null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    channel = appInfo.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return channel;
    }

    public int getDefaultFlag() {
        return 0;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /** The system build: its maker's name and its display id. */
    public static RomInfo getRomInfo() {
        return new RomInfo(Build.MANUFACTURER, Build.DISPLAY);
    }

    public static class RomInfo {
        private final String name;
        private final String version;

        public RomInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }
}
