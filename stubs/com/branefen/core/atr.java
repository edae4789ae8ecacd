// Stand-in for Firebase Remote Config (under the short names the code uses): it serves the
// defaults read from the XML resource it is given, and a fetch completes at once with no new
// values, so nothing is ever activated.
package com.branefen.core;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class atr {
    private static final String TAG = "RemoteConfig";
    private static atr instance;

    private final Map<String, String> defaults = new HashMap<>();
    private atx settings = new atx.a().a();

    private atr() {
    }

    /** getInstance() */
    public static synchronized atr a() {
        if (instance == null) {
            instance = new atr();
        }
        return instance;
    }

    /** getString(key): the default, or "" for a key with none. */
    public synchronized String b(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    /** setConfigSettings(settings) */
    public synchronized void a(atx settings) {
        this.settings = settings;
    }

    /** setDefaults(xmlResId): reads the entries of a <defaultsMap> resource. */
    public synchronized void a(int xmlResId) {
        Context context = applicationContext();
        if (context == null) {
            Log.w(TAG, "no application: defaults not read");
            return;
        }
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null) {
                            defaults.put(key, value == null ? "" : value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "defaults not read", e);
        } finally {
            parser.close();
        }
    }

    /** getInfo() */
    public synchronized Info d() {
        return new Info(settings);
    }

    /** fetch(cacheExpirationSeconds): completes at once, with nothing new. */
    public Task<Void> a(long cacheExpirationSeconds) {
        return new Task<>(true);
    }

    /** activateFetched(): there is never anything fetched to activate. */
    public boolean b() {
        return false;
    }

    /** The config's info (getInfo()). */
    public static class Info {
        private final atx settings;

        Info(atx settings) {
            this.settings = settings;
        }

        public atx getConfigSettings() {
            return settings;
        }
    }

    /** The running application, as Firebase's own start-up would hand it over. */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
