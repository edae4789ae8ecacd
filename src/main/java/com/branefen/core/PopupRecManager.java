/*
 * Opens a recommendation popup at most once per two-hour window. refreshPopup checks Wi-Fi and the
 * interval kept in PrefsUtil group rec_apps_new, stamps the time and fetches the list. It then
 * starts BMRecommendAppActivity_Dynamic for the first entry whose package is not installed. That
 * entry's idFlag is stored, so the same entry is not shown on two runs in a row.
 */
package com.branefen.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.photoart.lib.recapp.BMRecommendAppActivity_Dynamic;

public class PopupRecManager {

	/**
	 * Set in refreshPopup; 0 before the first call.
	 */
	private static int intervalMs = 0;

	public static void refreshPopup(final String idFlag, final Activity activity) {
		// 2 hours
		intervalMs = 2 * 60 * 60 * 1000;
		if (!isWifiConnected(activity))
			return;
		if (!isIntervalElapsed(activity))
			return;
		saveLastTime(activity);

		AppRequestInfo info = new AppRequestInfo(activity, idFlag);
		info.setType(2);
		NativeRecFetcher task = new NativeRecFetcher(info);
		task.setListener(new NativeRecFetcher.NativeFetchListener() {
			@Override
			public void onFetched(String json) {
				try {
					if (json == null) {
						return;
					}
					JSONObject json_ret = new JSONObject(json);
					if (json_ret != null) {
						List<RecommendApp> lis = RecommendApp.parseList(json_ret);
						if (lis == null) return;
						if (lis.size() <= 0) return;
						
						for(int i=0;i<lis.size();i++){
							RecommendApp recp = lis.get(i);
							if(recp == null) continue;
							if(isPackageInstalled(recp.getPackageName(), activity)) continue;
							// Only the first uninstalled entry is considered. If it matches the
							// last shown idFlag, the run ends with no popup instead of trying
							// later entries.
							if(isSameAsLastId(recp.getIdFlag(), activity)) return;
							Intent intent = new Intent(activity, BMRecommendAppActivity_Dynamic.class);
							// Passes the full JSON plus the chosen index as a string, for example
							// index 2 as "2".
							intent.putExtra("popItemJson", json);
							intent.putExtra("popIndex", String.valueOf(i));
							activity.startActivity(intent);
							// Saved only after startActivity, so the next run compares against the
							// entry actually shown.
							saveLastId(recp.getIdFlag(), activity);
							break;
						}
					}
				} catch (Exception e) {}
			}
		});

		task.fetch();
	}

	public static boolean isWifiConnected(Activity ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
			return true;
		else
			return false;
	}

	/**
	 * The first call with no stored time stamps now and returns false, so the first popup waits a
	 * full interval. Example: stored 1,000 and now 7,201,000 give 7,200,000, which is elapsed.
	 */
	public static boolean isIntervalElapsed(Activity act) {
		String tim = PrefsUtil.getString(act,"rec_apps_new", "last_time_dy_new");
		if (tim == null){
			saveLastTime(act);
			return false;
		}else{
			long mll = Long.parseLong(tim);
			Date dt = new Date();
			long curMll = dt.getTime();
			// time elapsed
			if (curMll - mll >= intervalMs)
				return true;
			else
				return false;
		}
	}

	public static void saveLastTime(Activity act) {
		Date dt = new Date();
		long mll = dt.getTime();
		String tim = String.valueOf(mll);
		PrefsUtil.putString(act, "rec_apps_new", "last_time_dy_new", tim);
	}

	public static boolean isPackageInstalled(String name,Context mContext){
		if(name == null) return false;
	     PackageManager pm = mContext.getPackageManager();
	     List<PackageInfo> infoList = pm.getInstalledPackages(0);
	     List<String> list = new ArrayList<String>();
	     if(infoList != null)
		     for(int i=0;i<infoList.size();i++){
		    	 list.add(infoList.get(i).packageName);
		     }
		return list.contains(name);
	}
	
	/**
	 * Compares with the stored idFlag; if nothing is stored, the result is false.
	 */
	public static boolean isSameAsLastId(String idFlag,Context context){
		String lastFlag = PrefsUtil.getString(context, "rec_apps_new", "last_idflag_dy_new");
		if(lastFlag == null) return false;
		else if(lastFlag.compareTo(idFlag)==0) return true;
		else return false;
	}
	
	public static void saveLastId(String idFlag, Context context){
		PrefsUtil.putString(context, "rec_apps_new", "last_idflag_dy_new", idFlag);
	}

	/**
	 * Returns "" for null, empty input or no MD5 provider. Otherwise each digest byte becomes two
	 * hex digits, with 0x0c written as "0c".
	 */
	public static String md5(String string) {
		if(string ==null) return "";
		if (string.length() <= 0) return "";
		StringBuffer hexValue =null;
		MessageDigest md5 =null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			ErrorLogger.log(e);
			return "";
		}
		byte[] byteArray = string.getBytes(Charset.forName("UTF-8"));
		byte[] md5Bytes = md5.digest(byteArray);
		hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = md5Bytes[i] & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
	   return hexValue.toString();
	}

}
