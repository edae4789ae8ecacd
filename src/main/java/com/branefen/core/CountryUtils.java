/*
 * Determines a country code, preferring the SIM's ISO country and falling back to the device
 * locale. Also finds this app's launcher activity class name.
 */
package com.branefen.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public class CountryUtils {
    public static String getCountryCode(Context context) {
        String countryCode = getSimCountryCode(context);
        if(TextUtils.isEmpty(countryCode)) //如果未能获取到SIM的国别，则取Locale的国家
        {
            countryCode = getLocaleCountry(context);
        }
        return countryCode;
    }

    public static String getLocaleCountry(Context context)
    {
        // Uses the configuration locale's country, uppercased. This can be empty when the locale
        // has no country.
        return context.getResources().getConfiguration().locale.getCountry().toUpperCase();
    }

    /**
     * 返回SIM中的国别
     */
    public static String getSimCountryCode(Context mcontext)
    {
        String countryCode = "";
        try {
            TelephonyManager manager = (TelephonyManager) mcontext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, such as a missing telephony service or a null ISO value, leaves the
            // code empty. An empty code is then returned as null.
            countryCode = manager.getSimCountryIso().trim();
        } catch (Exception e) {
            // ignore
        }

        if (TextUtils.isEmpty(countryCode))
        {
            return null;
        }
        if(countryCode.contains(","))
        {
            // Comma-separated values give the first non-blank of the first two parts, trimmed but
            // not uppercased. For example, us,gb gives us and ,gb gives gb.
            String[] codes = countryCode.split(",");
            if(codes!=null && codes.length>1){
                if(codes[0]!=null&& !codes[0].trim().equals("")){
                    return codes[0].trim();
                }else if(codes[1]!=null&&!codes[1].trim().equals("")){
                    return codes[1].trim();
                }else{
                    return null;
                }
            }
        }
        return countryCode.toUpperCase();

    }

    public static String getLauncherActivityName()
    {
        PackageInfo packageInfo;
        String className = "";
        try {
            packageInfo = AppContext.get().getPackageManager().getPackageInfo(AppContext.get().getPackageName(), 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveInfoList = AppContext.get().getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);
            // Only the first launcher activity returned for this package is used. No match, or a
            // missing package, gives an empty string.
            ResolveInfo resolveinfo = resolveInfoList.isEmpty() ? null : resolveInfoList.iterator().next();
            if (resolveinfo != null) {
                className = resolveinfo.activityInfo.name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }

        return className;
    }
}
