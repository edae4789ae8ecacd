package com.branefen.core;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking GET for the background tasks that download the game catalogue.
 */
public class HttpClient2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Returns the body of a successful response, else null. Query parameters and headers may be
     * null; a null timeout keeps the client's default.
     */
    public static String get(String url, Map<String, String> params, Map<String, String> headers,
                             Integer timeoutMillis) {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(uri.build().toString()).get();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        OkHttpClient client = timeoutMillis == null ? CLIENT : CLIENT.newBuilder()
                .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            return body.string();
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
