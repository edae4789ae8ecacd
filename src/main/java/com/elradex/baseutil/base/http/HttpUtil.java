package com.elradex.baseutil.base.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.branefen.core.IoUtils;
import com.elradex.baseutil.base.thread.ThreadExecutorProxy;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request: GET sends the parameters as a query string, POST as a form body. The answer
 * goes to the RespCallback: onSuccess(status, body) for a 2xx status, else onError(status or -1,
 * cause).
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public enum RequestMethod {
        GET, POST
    }

    public interface RespCallback {
        void onSuccess(int code, String body);

        void onError(int code, Throwable e);
    }

    private final String url;
    private final RequestMethod method;
    private IReqParam params;
    private RespCallback callback;
    private boolean showLog = true;

    public HttpUtil(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void setParams(IReqParam params) {
        this.params = params;
    }

    public void setRespCallback(RespCallback callback) {
        this.callback = callback;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    /**
     * Sends the request on a background thread; the callback runs on the main thread when
     * callbackOnMainThread, else on that background thread.
     */
    public void execute(final boolean callbackOnMainThread) {
        ThreadExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                executeSync(callbackOnMainThread);
            }
        });
    }

    /**
     * Sends the request on the calling thread; the callback runs on the main thread when
     * callbackOnMainThread, else before this returns.
     */
    public void executeSync(boolean callbackOnMainThread) {
        int code = -1;
        String body = null;
        Throwable error = null;
        HttpURLConnection conn = null;
        try {
            String query = encode(params == null ? null : params.getParams());
            String target = url;
            if (method == RequestMethod.GET && !query.isEmpty()) {
                target = url + (url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?")) + query;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            if (method == RequestMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            body = in == null ? "" : IoUtils.readText(in);
            if (showLog) {
                Log.i(TAG, method + " " + target + " -> " + code);
            }
        } catch (Throwable t) {
            error = t;
            if (showLog) {
                Log.w(TAG, method + " " + url + " failed", t);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final int status = code;
        final String text = body;
        final Throwable cause = error != null ? error
                : (code / 100 == 2 ? null : new java.io.IOException("HTTP " + code));
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (cause == null) {
                    callback.onSuccess(status, text);
                } else {
                    callback.onError(status, cause);
                }
            }
        };
        if (callbackOnMainThread) {
            MAIN.post(deliver);
        } else {
            deliver.run();
        }
    }

    private static String encode(Map<String, Object> map) throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
