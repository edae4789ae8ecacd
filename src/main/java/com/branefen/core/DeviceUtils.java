package com.branefen.core;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /** The device's Android id, or "" when it cannot be read. */
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }
}
