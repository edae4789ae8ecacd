/*
 * Shows a fixed policy page in a WebView with a back button that finishes the screen. start
 * launches it from any Context, and setupWebView sets the web settings, loads the page and
 * installs the clients. loadUrlInThread loads another URL by posting to the view's message queue.
 */
package com.mirino.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.buissact.BaseFAActivity;

public class WebViewActivity extends BaseFAActivity {
    private static final String DOC_URL = "https://policy.example/privacy";

    /**
     * Builds a plain intent with no extras; from a non-activity context the platform may require a
     * new-task flag.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, WebViewActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        setupWebView();
    }

    protected void setupWebView() {
        // The back icon only finishes this screen.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        final WebView mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        /*start jav script*/
        webSettings.setJavaScriptEnabled(true);
        /*自动打开新窗口*/
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        // support dom storage
        webSettings.setDomStorageEnabled(true);
        //不阻塞网络图片
        webSettings.setBlockNetworkImage(false);
        /*支持MixedContent*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content mode API exists only from Lollipop, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebChromeClient(new WebChromeClient());
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // The page load starts before the WebViewClient below is set.
        mWebView.loadUrl(DOC_URL);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

    }

    public void loadUrlInThread(final WebView webView, final String url) {

        // post runs the load on the thread that owns the view, so callers on other threads can use
        // it.
        webView.post(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });

    }
}
