package com.branefen.core;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a text document (the online material list) in the background and hands its body, or the
 * failure, to the callback on the main thread.
 */
public class OnlineSourceLoader {

    public interface SourceCallback {
        void onSuccess(String result);

        void onFailure(Exception exception);
    }

    public static void load(final String url, final SourceCallback callback) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                try {
                    body = fetch(url);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    error = e;
                }
                final String result = body;
                final Exception failure = error;
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (failure == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(failure);
                        }
                    }
                });
            }
        });
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            return IoUtils.readText(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
