/*
 * Decides whether a recommendation may be shown, using the Context given to the constructor.
 * canShow needs Wi-Fi and a gap of intervalMs since the stored time. isEligible needs the package
 * to be absent and the app id to differ from the last one. Both values live in PrefsUtil group
 * rec_app, and canShow only reads them, so callers record a showing with saveLastTime and
 * saveLastAppId.
 */
package com.branefen.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecommendGate {

	private Context context;
	/**
	 * Defaults to 7,200,000 ms; setInterval changes it for this instance only.
	 */
	private long intervalMs = 2 * 60 * 60 * 1000;

	/**
	 * Static, so every instance reads and writes the same time and app id keys.
	 */
	private static String prefGroup = "rec_app";

	public RecommendGate(Context ctx) {
		this.context = ctx;
	}

	public boolean canShow() {
		if (!isWifiConnected(context))
			return false;
		if (!isIntervalElapsed(context))
			return false;
		return true;
	}

	/**
	 * check whether the parameter "application id" match other conditions.
	 * 
	 * @return true if the package is not installed and the application id
	 *         differs from the last saved one; false otherwise
	 */
	public boolean isEligible(String appId, String packageName) {
		if (isPackageInstalled(packageName)) {
			return false;
		}
		if (isSameAsLastAppId(appId)) {
			return false;
		}
		return true;
	}

	public void saveLastTime() {
		Date date = new Date();
		long ms = date.getTime();
		String time = String.valueOf(ms);
		PrefsUtil.putString(context, prefGroup, "last_time", time);
	}

	public void saveLastAppId(String appId) {
		PrefsUtil.putString(context, prefGroup, "last_appid", appId);
	}

	private boolean isWifiConnected(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(ctx.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
			return true;
		else
			return false;
	}

	/**
	 * With no stored time, it records now and returns false, so the first showing waits a full
	 * interval. Example: stored 0 and now 7,200,000 give true at the default interval.
	 */
	private boolean isIntervalElapsed(Context ctx) {
		String time = PrefsUtil.getString(ctx, prefGroup, "last_time");
		if (time == null) {
			saveLastTime();
			return false;
		}
		long ms = Long.parseLong(time);
		Date date = new Date();
		long mllis = date.getTime();
		// time elapsed
		if (mllis - ms >= intervalMs)
			return true;
		else
			return false;
	}

	private boolean isSameAsLastAppId(String appId) {
		// Nothing stored means no match; otherwise the ids must be equal for a true result.
		String lastAppId = PrefsUtil.getString(context, prefGroup, "last_appid");
		if (lastAppId == null)
			return false;
		else if (lastAppId.compareTo(appId) == 0)
			return true;
		else
			return false;
	}

	/**
	 * Gathers every installed package name and checks membership; a null name gives false.
	 */
	public boolean isPackageInstalled(String name) {
		if (name == null)
			return false;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> infoList = pm.getInstalledPackages(0);
		List<String> list = new ArrayList<String>();
		if (infoList != null)
			for (int i = 0; i < infoList.size(); i++) {
				list.add(infoList.get(i).packageName);
			}
		return list.contains(name);
	}

	public long getInterval() {
		return intervalMs;
	}

	public void setInterval(long ms) {
		intervalMs = ms;
	}

	public void release() {
	}

}
