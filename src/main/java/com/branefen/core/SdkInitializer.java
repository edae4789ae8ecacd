/*
 * Sets up the Infoc reporter for the application. It turns off debug mode, builds the common
 * columns attached to every row, sets the server address and registers a callback. The common map
 * holds the app version, channel, device, ROM and SDK details.
 */
package com.branefen.core;

import android.app.Application;
import android.content.ContentValues;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;

class SdkInitializer {
    public static void init(Application application) {
        InfocReporter.setDebugMode(false);
        ContentValues publicFields = buildCommonValues(application);
        InfocCallback receiver = new InfocCallback(application);
        InfocReporter.setServerUrl("https://stats.example");
        InfocReporter.init(application, "gamemoneysdkov_public", publicFields, 416, receiver);
    }

    private static ContentValues buildCommonValues(Application application) {
        ContentValues values = new ContentValues();
        values.put("ver", AppUtils.getVersionCode(application));
        values.put("cn", AppConfig.getChannelId());
        values.put("brand", DeviceInfo.getBrand());
        values.put("model", DeviceInfo.getModel());
        values.put("api_level", DeviceInfo.getApiLevel());
        DeviceInfo.RomInfo romInfo = DeviceInfo.getRomInfo();
        String rom = romInfo.getName();
        if (rom == null) {
            // A null ROM name is stored as empty text.
            values.put("rom", "");
        } else {
            values.put("rom", rom);
        }

        String rom_ver = romInfo.getVersion();
        if (rom_ver == null) {
            // When the ROM version is null, the ROM name is stored in its place.
            values.put("rom_ver", rom);
        } else {
            values.put("rom_ver", rom_ver);
        }

        values.put("cube_ver", GameSdk.INSTANCE.getVersion());
        values.put("build_time", AppConfig.getBuildTime());
        values.put("uptime", 1000);

        try {
            // Adds the info that is not String.
            Field field = ContentValues.class.getDeclaredField("mValues");
            // Opens the private backing map of ContentValues by reflection so gm_id can hold an
            // object instead of a fixed value.
            field.setAccessible(true);
            HashMap<String, Object> map = (HashMap) (field.get(values));
            // The entry's toString reads AppConfig.getGmId when the value is converted to text,
            // not at init time, so a gm id set later can still appear in rows.
            map.put("gm_id", new Object() {
                @Override
                public String toString() {
                    return String.valueOf(AppConfig.getGmId());
                }
            });
        } catch (Exception e) {
            // If reflection fails, gm_id falls back to a fixed 0.
            values.put("gm_id", 0);
            Log.e("infoc_log", "infoc init error " + e.getMessage());
        }

        return values;
    }
}
