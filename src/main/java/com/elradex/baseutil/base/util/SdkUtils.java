/*
 * Static helpers that read app, device and locale details from an Android Context or the JVM: app
 * version, country, language, Android ID, current process name, VPN-style interfaces and time
 * zone, plus an MD5 hex digest and a process-wide app key. Where a helper catches a failure, it
 * returns a fallback value ("0.0", 0, "", null, false or the unhashed input) instead of throwing.
 * getAppVerCode depends on isMainProcesss, which depends on getCurProcessName. The app key is a
 * static field shared by every caller.
 */
package com.elradex.baseutil.base.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.branefen.core.ErrorLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SdkUtils {

    /**
     * Holds the empty string until setAppKey is called; being static, one value is seen by every
     * caller in the process.
     */
    private static String appKey = "";

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        SdkUtils.appKey = appKey;
    }


    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    /**
     * Returns the PackageManager's versionName for this package, or "0.0" if the lookup throws;
     * the exception is logged only when LogUtils reports debug mode.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static String getAppVer(Context context) {
        String ver;
        try {
            // Locks on the passed Context object, so concurrent calls given the same Context run
            // one at a time.
            synchronized (context) {
                PackageInfo info = context
                        .getPackageManager().getPackageInfo(
                                context.getPackageName(), 0);
                ver = info.versionName;
            }
        } catch (Exception e) {
            if(LogUtils.isDebug()){
                ErrorLogger.log(e);
            }
            ver = "0.0";
        }
        return ver;
    }

    /**
     * Returns versionCode only when called from the main process; in any other process, or if the
     * lookup throws, it returns 0. For example, a process named "<package>:remote" does not equal
     * the package name, so the lookup is skipped and 0 comes back.
     */
    public static int getAppVerCode(Context context) {
        int ver = 0;
        try {
            synchronized (context) {
                if(isMainProcesss(context)){
                    PackageInfo info = context
                            .getPackageManager().getPackageInfo(
                                    context.getPackageName(), 0);
                    ver = info.versionCode;
                }
            }
        } catch (Exception e) {
            if(LogUtils.isDebug()){
                ErrorLogger.log(e);
            }
            ver = 0;
        }
        return ver;
    }

    /**
     * Prefers the SIM country ISO in upper case. If there is no TelephonyManager, the ISO is
     * empty, or reading it throws (a null ISO fails on toUpperCase and is caught), it falls back
     * to the default Locale's country, which may itself be empty.
     */
    public static String getCountry(Context context) {
        String country = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso().toUpperCase();
            }
        } catch (Throwable ignore) {
            if(LogUtils.isDebug()){
                ErrorLogger.log(ignore);
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry().toString().toUpperCase();
        }

        return country;
    }


    /**
     * Builds "<language>_<country>" from the default Locale with both parts lower-cased, so a
     * default Locale of en-US gives "en_us"; the context argument is not used.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static String getLauguage(Context context) {
        Locale locale = Locale.getDefault();
        return String.format(Locale.ENGLISH,"%s_%s",locale.getLanguage().toLowerCase(), locale.getCountry().toLowerCase());
    }


    /**
     * Returns the Settings.Secure ANDROID_ID, or "" if reading it throws.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            if(LogUtils.isDebug()){
                ErrorLogger.log(e);
            }
        }
        return id;
    }

    /**
     * Hashes the input's bytes in the platform default charset with MD5 and writes each of the 16
     * digest bytes as two lowercase hex digits, giving 32 characters; if MD5 is unavailable, the
     * input string is returned unchanged.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static String getMd5Value(String sSecret) {
        try {
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
            bmd5.update(sSecret.getBytes());
            int i;
            StringBuilder buf = new StringBuilder();
            byte[] b = bmd5.digest();
            for (byte aB : b) {
                // Java bytes are signed, so negatives are shifted into 0..255 (-1 becomes 255,
                // "ff"); values below 16 get a leading zero, so 10 becomes "0a" rather than "a".
                i = aB;
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            if(LogUtils.isDebug()){
                ErrorLogger.log(e);
            }
        }
        return sSecret;
    }


    /**
     * True only when the current process name exactly equals the package name; a null name or any
     * exception gives false.
     */
    public static boolean isMainProcesss(Context context) {
        boolean result = false;
        try {
            String currentName = getCurProcessName(context);
            if (currentName != null) {
                result = currentName.equals(context.getPackageName());
            }
        } catch (Exception ignored) {
            ErrorLogger.log(ignored);
        }

        return result;
    }

    /**
     * Searches ActivityManager's running-process list for the current pid first; only if no entry
     * matches does it run "ps <pid>" and parse the output, returning null if that also fails.
     */
    public static String getCurProcessName(Context context) {
        Process process = null;
        BufferedReader reader = null;
        //通过上下文获取ActivityManager
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int mPid = android.os.Process.myPid();
        //通过ActivityManager获得当前正在的进程
        List list = am.getRunningAppProcesses();
        if (list != null) {
            //枚举进程
            for (Object o : list) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) o;
                if (info.pid == mPid) {
                    return info.processName;
                }
            }
        }

        try {
            //获取到当前需要适配的进程名
            process = Runtime.getRuntime().exec("ps " + mPid);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The first line of ps output is treated as a header and skipped; the second line is
            // the row for the pid, and its last whitespace-separated column is taken as the name.
            if (reader.readLine() == null) {
                return null;
            }
            String processName = reader.readLine();
            if (processName == null) {
                return null;
            }
            String[] columns = processName.split("\\s+", Integer.MAX_VALUE);
            processName = columns[columns.length - 1];
            return processName;

        } catch (Throwable t) {
            ErrorLogger.log(t);
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ioException) {
                ErrorLogger.log(ioException);
            }
            if (process != null) {
                // 销毁子进程
                process.destroy();
            }
        }
    }

    /**
     * True if any interface that is up and has at least one address is named tun0 or ppp0;
     * failures while listing interfaces are logged and give false.
     */
    public static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {

                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }

                    if("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())){

                        return true;
                    }

                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Returns the short, standard-time (no daylight saving) display name of the default time zone.
     */
    @SuppressLint("NewApi")
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }
}
