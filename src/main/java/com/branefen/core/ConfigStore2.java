package com.branefen.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A cached remote config: the text fetched for a key (a URL, or a path under baseUrl) is kept in
 * preferences with an expiry time, and served from there until it expires. A key that gives no URL,
 * or a failed fetch, ends in the callback's onFallback.
 */
public class ConfigStore2 {
    private static final String PREFS_NAME = "config_store2";
    private static final String KEY_DATA = "data_";
    private static final String KEY_EXPIRE = "expire_";

    /**
     * Server that relative keys are resolved against; empty means relative keys are not fetched.
     */
    public static String baseUrl = "";

    private final SharedPreferences prefs;
    private Callback2 callback;

    public ConfigStore2(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public boolean isExpired(Context context, String key) {
        return System.currentTimeMillis() >= prefs.getLong(KEY_EXPIRE + key, 0L);
    }

    /**
     * True until a fetch for the key has succeeded once.
     */
    public boolean shouldRefresh(Context context, String key) {
        return !prefs.contains(KEY_DATA + key);
    }

    /**
     * The next isExpired turns true intervalMs from now; 0 makes the key expired at once.
     */
    public void setExpireTime(Context context, String key, long intervalMs) {
        prefs.edit().putLong(KEY_EXPIRE + key, System.currentTimeMillis() + intervalMs).apply();
    }

    /**
     * The text of the last successful fetch, or null.
     */
    public String getCachedData(String key) {
        return prefs.getString(KEY_DATA + key, null);
    }

    /**
     * Fetches the key in the background with the query parameter first=param (1 for the first
     * request). The result reaches the callback on the main thread: onResult with the new text
     * (also cached), or onFallback. Without a URL for the key, onFallback runs at once.
     */
    public void request(final String key, final int param) {
        final String url = resolveUrl(key);
        if (url == null) {
            if (callback != null) {
                callback.onFallback();
            }
            return;
        }
        final String fullUrl = url + (url.contains("?") ? "&" : "?") + "first=" + param;
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String text = fetch(fullUrl);
                if (text != null) {
                    prefs.edit().putString(KEY_DATA + key, text).apply();
                }
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (text != null) {
                            callback.onResult(text);
                        } else {
                            callback.onFallback();
                        }
                    }
                });
            }
        });
    }

    private static String resolveUrl(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        return baseUrl.endsWith("/") ? baseUrl + key : baseUrl + "/" + key;
    }

    /**
     * The body of a 200 answer, or null on any failure or an empty body.
     */
    private static String fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String text = IoUtils.readText(conn.getInputStream());
            return text.isEmpty() ? null : text;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public interface Callback2 {
        void onResult(String data);

        void onFallback();
    }
}
