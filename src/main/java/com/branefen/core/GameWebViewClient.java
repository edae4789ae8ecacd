/*
 * Drives the game WebView for H5GameActivity: it serves configured game scripts locally instead of
 * from the network, times page loads, and reports page opens and errors. onPageStarted hides the
 * game view, marks the game not ready and starts the timer. onPageFinished reports the load time,
 * marks the page finished, starts the game if needed and records lastUrl, so reloading the same
 * game URL is not reported twice. Error callbacks log the failure, show the network-error view
 * when offline, and forward details to WebErrorReporter.
 */
package com.branefen.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.H5GameActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GameWebViewClient extends WebViewClient {
    private H5GameActivity activity;
    /**
     * Shared between onPageStarted, which sets the start time, and onPageFinished, which reports
     * and clears it; resetTimer zeroes it so the next finish sends nothing.
     */
    private PageLoadTimer loadTimer;
    /**
     * Holds the game URL from the last onPageFinished. Page-open and load-time reports are sent
     * only when the activity's current game URL differs from it.
     */
    private String lastUrl;

    public GameWebViewClient(H5GameActivity activity) {
        this.activity = activity;
        loadTimer = new PageLoadTimer();
    }

    /**
     * From KitKat on, runs script through evaluateJavascript and passes it the callback. Older
     * versions use loadUrl, where the callback is unused. A null WebView is ignored, and
     * exceptions are logged rather than rethrown.
     */
    public static void evaluate(WebView webView, @NonNull String script, @Nullable ValueCallback callback) {
        if (script != null) {
            Log.d("gamesdk_WebView", script);
        }

        if (webView != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, callback);
                }
                else {
                    webView.loadUrl(script);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Opens fileName relative to the app's external files directory. It returns null for an empty
     * name, an unavailable directory or a missing file, and the open stream passes to the caller.
     */
    private InputStream openExternalStream(String fileName)
    {

        if (TextUtils.isEmpty(fileName))
        {
            return null;
        }

        File externalDir = activity.getApplicationContext().getExternalFilesDir(null);
        if (externalDir == null)
        {
            return null;
        }
        String cachePath = new File(externalDir, fileName).getAbsolutePath();
        FileInputStream ins = null;
        try {
            ins = new FileInputStream(cachePath);
        } catch (FileNotFoundException e) {
            Log.d("gamesdk_WebView", "getFileStream : " + e.getMessage());
        }

        return ins;
    }

    /**
     * Returns a UTF-8 JavaScript response for the first configured resource whose file name
     * appears in url and whose stream opens. Entries with an empty file name, relative path or URL
     * are skipped. For example, a resource named game.js matches a request for .../v2/game.js and
     * is read from assets if local, else from relativePath. Null lets the WebView load the URL
     * normally.
     */
    private WebResourceResponse resolveLocalResponse(String url)
    {
        if (null == activity.getGameConfig())
        {
            return null;
        }

        List<GameConfig.ResourceItem> resources = activity.getGameConfig().getResources();
        for (GameConfig.ResourceItem sdkResources : resources) {
            if (sdkResources != null && !sdkResources.getFileName().isEmpty()
                    && !sdkResources.getRelativePath().isEmpty()
                    && !sdkResources.getUrl().isEmpty()
                    && url.contains(sdkResources.getFileName())) {
                InputStream ins = null;
                if (sdkResources.isLocal())
                {
                    try {
                        // Assets are looked up by file name, not by relative path.
                        ins = activity.getBaseContext().getAssets().open(sdkResources.getFileName());
                    } catch (IOException e) {
                        Log.d("gamesdk_WebView", "getFigetBaseContext().getAssets().open : " + e.getMessage());
                    }
                }
                else
                {
                    ins = openExternalStream(sdkResources.getRelativePath());
                }

                if (ins != null) {
                    // Every match is served with the JavaScript MIME type, whatever its file
                    // extension.
                    return new WebResourceResponse("application/x-javascript", "utf-8", ins);
                }
            }
        }

        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Older callback variant: a local resource wins, otherwise default handling applies.
        WebResourceResponse response = resolveLocalResponse(url);
        if (null != response)
        {
            return response;
        }
        else
        {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return super.shouldInterceptRequest(view, request);
        }

        // This overload takes the URL from the request object before using the same local lookup.
        WebResourceResponse response = resolveLocalResponse(request.getUrl().toString());
        if (null != response)
        {
            return response;
        }
        else
        {
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        Log.d("gamesdk_WebView", "onPageStarted");
        super.onPageStarted(webView, url, bitmap);
        // With no game view there is nothing to hide or time, so only the super call runs.
        if (activity.getGameView() == null) {
            return;
        }
        Log.i("gamesdk_WebView", "onPageStarted is be called url is " + url);
        activity.setGameReady(false);
        // The game stays hidden until onPageFinished starts it.
        activity.getGameView().setVisibility(View.INVISIBLE);
        // The start time read later by loadTimer.reportLoad in onPageFinished.
        this.loadTimer.setStartTime(System.currentTimeMillis());

        // A page open is reported only when the activity allows load reporting and the game URL
        // differs from the last finished one: the first load of a game counts, a reload of it does
        // not.
        if (this.activity.shouldReportLoad() && !TextUtils.equals(this.lastUrl, this.activity.getGameUrl()))
            WebErrorReporter.reportPageOpen(this.activity.getGameName(), url, this.activity.isX5());
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        Log.d("gamesdk_WebView", "onReceivedSslError");
        // The default implementation cancels the load.
        super.onReceivedSslError(view, handler, error);
        // Reported after the default handling; WebErrorReporter drops the report when there is no
        // network connection.
        WebErrorReporter.reportSslError(view, error, this.activity.getGameName(), this.activity.isX5());

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.getGameView() == null) {
            return;
        }

        // An empty string keeps the version column defined when the activity has no version.
        String gameVersion = "";
        if (activity.getGameVersion() != null)
            gameVersion = activity.getGameVersion();

        // Load time is reported only for a game URL not yet finished. PageLoadTimer also skips it
        // when its start time is 0, for example after resetTimer.
        if (!TextUtils.equals(lastUrl, activity.getGameUrl()))
            loadTimer.reportLoad(activity.getGameName(), gameVersion, GameTimeEvent.PAGE_FINISH_TYPE, activity.isX5());
        activity.setPageFinished(true);

        // onPageFinished can run again for the same page, so startGame is called only while the
        // game is not yet started.
        if (!activity.isGameStarted()) {
            activity.startGame();
        }

        Log.i("gamesdk_WebView", "onPageFinished is be called url is " + url);
        // Recorded last so the checks above compare against the previously finished URL.
        lastUrl = activity.getGameUrl();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.d("gamesdk_WebView", "onReceivedError");
        // Error code and description are read only from API 23; on API 21 and 22 only the URL is
        // logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int errorCode = error.getErrorCode();
            String description = error.getDescription().toString();
            String url = request.getUrl().toString();
            Log.i("gamesdk_WebView", "onReceivedError request url: " + url + " code: " + errorCode + " desc: " + description);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            Log.i("gamesdk_WebView", "onReceivedError request url: " + url);
        }
        // The network-error view is shown only when the device is offline; other resource errors
        // are only reported.
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getContext())) {
            activity.showNetError(true);
            activity.getRefreshView().setRefreshText(R.string.cmgame_sdk_net_error_text);
            activity.getRefreshView().setRefreshImage(R.drawable.cmgame_sdk_net_error_icon);
        }
        // The reporter sends only on API 23 or higher and only while connected.
        WebErrorReporter.reportResourceError(request, error, this.activity.getGameName(), this.activity.isX5());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Sends the HTTP status code; skipped below Lollipop or without a connection.
        WebErrorReporter.reportHttpError(request, errorResponse, this.activity.getGameName(), this.activity.isX5());
    }

    /**
     * Zeroing the start time makes the next reportLoad send nothing until onPageStarted sets a new
     * start.
     */
    public void resetTimer() {
        this.loadTimer.setStartTime(0);
    }
}
