package com.branefen.core;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a URL with a plain GET; null when the request fails.
 */
public class NetworkHelper {
    private static final OkHttpClient client = new OkHttpClient();

    public static Response fetch(String url) {
        try {
            return client.newCall(new Request.Builder().url(url).build()).execute();
        } catch (IOException | IllegalArgumentException e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
