/*
 * Turns WebView failures and page opens into WebLoadEvent rows, one op code per kind: 1 page open,
 * 2 open success, 3 resource error, 4 SSL error, 5 HTTP error. Error reports go through report,
 * which drops them when the device is not connected; open reports are sent regardless. Exceptions
 * thrown while reading error details are caught and ignored, so they do not reach the WebView
 * callbacks.
 */
package com.branefen.core;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class WebErrorReporter {
    static void reportSslError(WebView view, SslError error, String gameName, boolean x5) {
        try {
            // The primary SSL error number goes in error_code, and the detail column stays empty.
            WebErrorReporter.report(4, gameName, view.getUrl(), "", String.valueOf(error.getPrimaryError()), x5);
        } catch (Exception e) {
        }
    }

    static void reportResourceError(WebResourceRequest request, WebResourceError error, String gameName, boolean x5) {
        try {
            // Below API 23 nothing is reported, because the code and description are read from
            // WebResourceError only from that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String errorCode = String.valueOf(error.getErrorCode());
                String description = error.getDescription().toString();
                WebErrorReporter.report(3, gameName, request.getUrl().toString(), description, errorCode, x5);
            }
        } catch (Exception e) {
        }
    }

    static void reportHttpError(WebResourceRequest request, WebResourceResponse errorResponse, String gameName, boolean x5) {
        try {
            // A status code such as 404 goes into error_code as text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                WebErrorReporter.report(5, gameName, request.getUrl().toString(), "", String.valueOf(errorResponse.getStatusCode()), x5);
        } catch (Exception e) {
        }
    }

    static void reportPageOpen(String gameName, String url, boolean x5) {
        WebLoadEvent.report(1, gameName, url, x5);
    }

    public static void reportPageOpenSuccess(String gameName, String url, boolean x5) {
        WebLoadEvent.report(2, gameName, url, x5);
    }

    private static void report(int op, String gameName, String url, String errorDetail, String errorCode, boolean x5) {
        // Rows are dropped while the device has no network connection.
        if (!NetworkUtils.isNetworkConnected(AppConfig.getContext())) return;

        WebLoadEvent.report(op, gameName, url, errorDetail, errorCode, x5);
    }
}
