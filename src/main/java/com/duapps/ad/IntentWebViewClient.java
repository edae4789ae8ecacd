package com.duapps.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.brg.BrgWebView;
import com.jh.brg.StartupMessage;
import com.branefen.core.ErrorLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理intent://的跳转。
 */
public class IntentWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ErrorLogger.log(e);
		} catch (IllegalArgumentException e) {
			ErrorLogger.log(e);
		}

		if (!(view instanceof BrgWebView)) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		BrgWebView brgWebView = (BrgWebView) view;

		if (url.startsWith("josc://response/")) {
			brgWebView.handleResponse(url);
			return true;
		}

		if (url.startsWith("josc://request/")) {
			brgWebView.handleRequest();
			return true;
		}

		if (url.startsWith("intent://")) {
			openIntent(view.getContext(), url);
			return true;
		}

		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String url = request.getUrl().toString();
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				ErrorLogger.log(e);
			} catch (IllegalArgumentException e) {
				ErrorLogger.log(e);
			}

			if (!(view instanceof BrgWebView)) {
				return super.shouldOverrideUrlLoading(view, request);
			}

			BrgWebView brgWebView = (BrgWebView) view;

			if (url.startsWith("josc://response/")) {
				brgWebView.handleResponse(url);
				return true;
			}

			if (url.startsWith("josc://request/")) {
				brgWebView.handleRequest();
				return true;
			}

			if (url.startsWith("intent://")) {
				openIntent(view.getContext(), url);
				return true;
			}

			return super.shouldOverrideUrlLoading(view, request);
		} else {
			return super.shouldOverrideUrlLoading(view, request);
		}
	}

	private static void openIntent(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		try {
			// 匹配#号
			String[] splits = url.split("#");
			if (splits.length > 1) {
				String uriStr = splits[0];
				String paramsStr = splits[1];
				// 去掉前缀intent://
				uriStr = uriStr.replaceAll("intent://", "");
				// 找出scheme参数
				String scheme = matchFirst(paramsStr, "scheme=[a-zA-Z]+");
				if (scheme == null) {
					return;
				}
				scheme = scheme.replace("scheme=", "");

				// 找出package参数
				String pkg = matchFirst(paramsStr, "package=[a-zA-Z0-9.]+");
				pkg = pkg == null ? null : pkg.replace("package=", "");

				// 打开Intent
				Uri mUri = Uri.parse(scheme + "://" + uriStr);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(mUri);
				intent.setPackage(pkg);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// 有异常只记录日志
			ErrorLogger.log(e);
		}
	}

	private static String matchFirst(String input, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(input);
		if (matcher.find()) {
			return matcher.group();
		} else {
			return null;
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (!(view instanceof BrgWebView)) {
			return;
		}

		BrgWebView brgWebView = (BrgWebView) view;
		if (brgWebView.getStartupMessage() != null) {
			for (StartupMessage message : brgWebView.getStartupMessage()) {
				brgWebView.dispatchMessage(message);
			}
			brgWebView.setStartupMessage(null);
		}
	}

	@Override
	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return false;
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.destroy();
		return true;
	}
}
