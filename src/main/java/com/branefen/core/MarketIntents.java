/*
 * Builds Intents that open a store page, a web store page or a named activity, and launches them
 * with fallbacks. openApp starts the app's component when the package is installed; otherwise it
 * tries the store URI and then the web page. openMarket targets the Play Store package when it is
 * installed, otherwise any handler of the market URI, and falls back to the web page on failure.
 * Failures in the last fallback are swallowed, so the caller gets no signal that nothing opened.
 */
package com.branefen.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MarketIntents {

	public static Intent googlePlayIntent(final String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW)
		.setData(Uri.parse("market://details?id=" + packageName));
		// Pinning the package makes startActivity throw when that package cannot handle the URI,
		// which is what lets openMarket reach its web fallback.
		intent.setPackage(PackageNames.googlePlay);
		return intent;
	}

	public static Intent marketIntent(final String packageName) {
		return new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("market://details?id=" + packageName));
	}

	public static Intent webMarketIntent(String packageName) {
		String packageURL = "http://play.google.com/store/apps/details?id="
				+ packageName;
		final Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(packageURL));
		return intent;
	}

	public static Intent componentIntent(String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK allows the launch from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(packageName, className));
		return intent;
	}

	public static Boolean isPackageInstalled(final Context context,
			final String packageName) {
		// A null name returns false without querying the PackageManager.
		if (null == packageName)
			return false;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packageName, 0);
			return (pi != null);
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(final Context context, final String packageName,
			final String className) {
		// Only the not-installed path is wrapped in try, so a failure starting the installed
		// component reaches the caller.
		if (isPackageInstalled(context, packageName))
			context.startActivity(componentIntent(packageName, className));
		else
			try {
				context.startActivity(marketIntent(packageName));
			} catch (Exception ex1) {
				try {
					context.startActivity(webMarketIntent(packageName));
				} catch (Exception ex) {
				}
			}
	}

	public static void openMarket(final Context context,
			final String packageName) {
		try {
			if (isPackageInstalled(context, PackageNames.googlePlay))
				context.startActivity(googlePlayIntent(packageName));
			else
				context.startActivity(marketIntent(packageName));
		} catch (Exception ex) {
			try {
				context.startActivity(webMarketIntent(packageName));
			} catch (Throwable t) {
			}
		} catch (Throwable t) {
			try {
				context.startActivity(webMarketIntent(packageName));
			} catch (Throwable t2) {
			}
		}
	}

}
