package com.duapps.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duapps.ad.base.NioActivity;

import java.util.Locale;

/**
 * 广告上的WebViewClient。主要负责拦截广告点击事件和默认点击跳转Google
 * Play。
 */
public final class AdWebViewClient extends WebViewClient {
	private long lastTouchTime = 0L;
	Context context;
	private boolean started = false;
	private WebEventListener eventListener;
	AdViewListener callback;
	private String pageUrl = "";
	private AdInfo adInfo;
	private WebView webView;
	private long lastVersion = 0L;

	public AdWebViewClient(final Context context, final WebView webView, final AdInfo adInfo, AdViewListener adViewListener, WebEventListener eventListener) {
		this.eventListener = eventListener;
		this.context = context;
		this.callback = adViewListener;
		this.adInfo = adInfo;
		this.webView = webView;
		started = false;
		pageUrl = "";
		this.webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					String targetUrl = AdWebViewClient.this.adInfo.targetUrl;
					if (!TextUtils.isEmpty(targetUrl)) {
						System.currentTimeMillis();
						long prevTouch = AdWebViewClient.this.lastTouchTime;
						System.currentTimeMillis();
						long prevTouchAgain = AdWebViewClient.this.lastTouchTime;
						if (System.currentTimeMillis() - AdWebViewClient.this.lastTouchTime > 500L) {
							ActionTracker.trackAction(AdWebViewClient.this.context, adInfo);
							if (AdWebViewClient.this.adInfo.clickMode == 0) {
								AdWebViewClient self = AdWebViewClient.this;
								if (self.callback != null) {
									self.callback.onClick();
								}
								Uri targetUri = Uri.parse(targetUrl);
								String scheme = targetUri.getScheme();
								String host = targetUri.getHost();
								String uriString = targetUri.toString().toLowerCase(Locale.ROOT);
								if (!"play.google.com".equalsIgnoreCase(host) && !"market.android.com".equalsIgnoreCase(host) && !"market".equalsIgnoreCase(scheme) && !uriString.startsWith("play.google.com") && !uriString.startsWith("market.android.com/")) {
									if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
										if (!TextUtils.isEmpty(scheme)) {
											LinkOpener.openInBrowser(self.context, targetUri);
										}
									} else {
										LinkOpener.openInBrowser(self.context, targetUri);
									}
								} else {
									LinkOpener.openStore(self.context, targetUri);
								}
							} else {
								NioActivity.openPage(AdWebViewClient.this.context, AdWebViewClient.this.adInfo.adId, AdWebViewClient.this.adInfo.slot, targetUrl);
							}
							AdWebViewClient.this.lastTouchTime = System.currentTimeMillis();
						}
						return true;
					} else {
						if (AdWebViewClient.this.adInfo != null && TextUtils.isEmpty(AdWebViewClient.this.adInfo.targetUrl) && AdWebViewClient.this.adInfo.version != AdWebViewClient.this.lastVersion) {
							ActionTracker.trackAction(AdWebViewClient.this.context, adInfo);
							AdWebViewClient.this.lastVersion = AdWebViewClient.this.adInfo.version;
						}
						AdWebViewClient.this.lastTouchTime = System.currentTimeMillis();
						return false;
					}
				} else {
					return false;
				}
			}
		});
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri targetUri = Uri.parse(url);
		if (targetUri != null) {
			String scheme = targetUri.getScheme();
			String host = targetUri.getHost();
			String uriString = targetUri.toString().toLowerCase(Locale.ROOT);
			if (this.adInfo != null && TextUtils.isEmpty(this.adInfo.targetUrl) && ("play.google.com".equalsIgnoreCase(host)
					|| "market.android.com".equalsIgnoreCase(host) || "market".equalsIgnoreCase(scheme)
					|| uriString.startsWith("play.google.com") || uriString.startsWith("market.android.com/"))) {
				LinkOpener.openStore(this.context, targetUri);
				return true;
			}
		}

		view.loadUrl(url);
		return false;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		view.getUrl();
		this.pageUrl = url;
		if (!PageState.loaded) {
			PageState.pageReady = true;
		}

		BrowserUtils.refresh(this.context);
		super.onPageFinished(view, url);
		if (this.callback != null && this.adInfo != null && (url.equals("fgh://fgh/") || url.equals(this.adInfo.homeUrl))) {
			this.callback.onPageReady(this.webView);
		}

	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.webView.getUrl();
		if (!this.started && (!TextUtils.isEmpty(this.pageUrl) && !"fgh://fgh/".equals(this.pageUrl) || !this.started && !TextUtils.isEmpty(this.pageUrl) && !TextUtils.equals(this.adInfo.homeUrl, this.pageUrl))) {
			this.started = true;
			if (this.lastVersion != this.adInfo.version) {
				ActionTracker.trackAction(this.context, this.adInfo);
				this.lastVersion = this.adInfo.version;
			}
		}

	}

	@Override
	public final void onReceivedError(WebView view, WebResourceRequest req, WebResourceError err) {
		super.onReceivedError(view, req, err);
		String homepage = view.getUrl();
		if (homepage != null && (homepage.equals("fgh://fgh/") || homepage.equals(this.adInfo.homeUrl)) && this.callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int errorCode = err.getErrorCode();
			this.callback.onError(errorCode, err.getDescription().toString());
		}

	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		String homepage = view.getUrl();
		if (homepage != null && (homepage.equals("fgh://fgh/") || homepage.equals(this.adInfo.homeUrl)) && this.callback != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			this.callback.onError(errorCode, description);
		}

	}

	@Override
	public final void onScaleChanged(WebView view, float oldScale, float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
		if ((double) (newScale - oldScale) > 7.0D) {
			view.setInitialScale((int) (oldScale / newScale * 100.0F));
		}
	}
}
