/*
 * Caches the native recommendation list the same way, storing the response in recNatInfo.tdata. It
 * fetches two images per app: the square icon and the other banner. refreshNative gates on Wi-Fi
 * and a three-hour gap stored under rec_apps_native, saves the time, and fetches through
 * NativeRecFetcher. It then writes the response, downloads missing images as name.pdata and
 * removes .pdata files no longer listed. readCachedList parses the stored JSON, and cacheDir must
 * be set through setCacheDir before either runs.
 */
package com.branefen.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeRecManager {

	/**
	 * Only refreshNative sets this; before that it is 0 and any stored timestamp passes the check.
	 */
	private static int intervalMs = 0;
	static String cacheDir = "";

	/**
	 * onFailure deletes the list file, not the image, so the following fetch cannot match the old
	 * copy and runs the downloads again.
	 */
	static ContentDownloader.Listener cacheListener = new ContentDownloader.Listener() {
		@Override
		public void onFailure() {
			File f = new File(cacheDir+"/"
					+ "recNatInfo.tdata");
			if (f.exists()) {
				f.delete();
			}
		}
		@Override
		public void onComplete(Object result) {
		}
		@Override
		public void onProgress(Integer... progress) {
		}
	};
	
	public static void refreshNative(final String idFlag, final Activity activity) {
		// 3 hours
		intervalMs = 3 * 60 * 60 * 1000;
		if (!isWifiConnected(activity))
			return;
		if (!isIntervalElapsed(activity))
			return;
		// Stamped before the request, so a failed fetch also waits out the interval.
		saveLastTime(activity);

		AppRequestInfo info = new AppRequestInfo(activity, idFlag);
		info.setType(2);
		NativeRecFetcher task = new NativeRecFetcher(info);
		task.setListener(new NativeRecFetcher.NativeFetchListener() {
			@Override
			public void onFetched(String json) {
				try {
					FileStorage f = FileStorage.INSTANCE;

					// data not changed
					String filDat = f.readFile(cacheDir+"/"+ "recNatInfo.tdata");
					// An unchanged response skips writing, downloading and cleanup.
					if (filDat != null && filDat.equals(json))
						return;

					if (json == null) {
						// A null response leaves a single space, which readCachedList cannot parse
						// and maps to null.
						f.writeFile(cacheDir+"/"+ "recNatInfo.tdata", " ");
						return;
					}
					// Parsed before the write, so malformed JSON throws and the previous file
					// stays intact.
					JSONObject json_ret = new JSONObject(json);
					f.writeFile(cacheDir+"/"+ "recNatInfo.tdata", json);
					
					if (json_ret != null) {
						List<RecommendApp> lis = RecommendApp
								.parseList(json_ret);
						if (lis == null || lis.size() <= 0)
							return;
						ArrayList<String> appList = new ArrayList<String>();
						// The list file is kept in the list, but cleanup only looks at .pdata
						// names.
						appList.add("recNatInfo.tdata");
						for (int i = 0; i < lis.size(); i++) {
							RecommendApp rapp = lis.get(i);
							if (rapp == null)
								continue;
							
							//icon
							String iconUrl = rapp.getIconSquarePath();
							// A missing icon URL also skips the banner, since continue ends this
							// app's whole step.
							if (iconUrl == null)
								continue;
							String recId = FileUtils2
									.getFileNameWithoutExtension(iconUrl);
							// Names with a slash, backslash or NUL are skipped, keeping the file
							// directly in cacheDir.
							if (recId == null || !isPlainFileName(recId))
								continue;
							String fname = cacheDir+"/" + recId + ".pdata";
							appList.add(recId + ".pdata");
							File dfil = new File(fname);
							if (!dfil.exists()) {
								new ContentDownloader(iconUrl, fname, cacheListener).execute();
							}
							
							//otherBanner
							String otherBannerUrl = rapp.getIconOtherPath();
							// Here continue only skips the banner; the icon name was already added
							// to the keep list.
							if (otherBannerUrl == null)
								continue;
							String recId_other = FileUtils2
									.getFileNameWithoutExtension(otherBannerUrl);
							if (recId_other == null || !isPlainFileName(recId_other))
								continue;
							String fname_other = cacheDir+"/" + recId_other + ".pdata";
							// Both image names go into the keep list so cleanup spares them.
							appList.add(recId_other + ".pdata");
							File dfil_other = new File(fname_other);
							if (!dfil_other.exists()) {
								new ContentDownloader(otherBannerUrl, fname_other, cacheListener).execute();
							}
						}
						
						// delete stale files
						cleanStaleCache(appList);
					}
				} catch (JSONException e) {
					ErrorLogger.log(e);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		});

		task.fetch();
	}

	// 手动执行顺序：请求、写文件、下载、清除过期文件
	private static void cleanStaleCache(ArrayList<String> appList) {
		// Matches on bare file name, so a listed name inside a subfolder of cacheDir is kept too.
		// Example: keep list [recNatInfo.tdata, b7.pdata] deletes z.pdata but not b7.pdata or
		// notes.txt.
		ArrayList<File> lis = new ArrayList<File>();
		collectFiles(lis, cacheDir);
		for (File fl : lis) {
			String fnm = fl.getName();
			String[] spr = fnm.split("\\.");
			if (spr.length < 1)
				continue;
			// Last dot-separated piece: "a.b.pdata" gives "pdata".
			String extn = spr[spr.length - 1];
			if (!extn.equals("pdata"))
				continue;

			if (appList != null && appList.size() >= 1) {
				if (!containsName(fnm, appList)) {
					fl.delete();
				}
			}
		}
	}

	private static boolean isPlainFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf('\0') < 0;
	}

	private static boolean containsName(String fnm, ArrayList<String> appList) {
		for (String s : appList) {
			if (s.equals(fnm))
				return true;
		}
		return false;
	}

	/**
	 * Gives null when readFile returns null or parsing throws; otherwise the parsed RecommendApp
	 * list.
	 */
	public static List<RecommendApp> readCachedList(Context ctx) {
		FileStorage f = FileStorage.INSTANCE;
		try {
			String filDat = f.readFile(cacheDir+"/"+ "recNatInfo.tdata");
			if (filDat != null) {
				JSONObject json_ret = new JSONObject(filDat);
				if (json_ret != null) {
					List<RecommendApp> lis = RecommendApp
							.parseList(json_ret);
					return lis;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Recursive, and it skips any directory whose absolute path contains ".thumnail".
	 */
	private static void collectFiles(ArrayList<File> lis, String path) {
		File fil = new File(path);
		File[] fileArray = fil.listFiles();
		for (int i = 0; i < fileArray.length; i++) {
			File file = fileArray[i];
			if (file.isFile()) {
				lis.add(file);
			} else {
				if (!file.getAbsolutePath().contains(".thumnail"))
					collectFiles(lis, file.getAbsolutePath());
			}
		}
	}

	/**
	 * Only an active Wi-Fi network counts; with no active network it returns false.
	 */
	public static boolean isWifiConnected(Activity ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(ctx.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
			return true;
		else
			return false;
	}

	/**
	 * Example: stored 5,000,000 and now 12,000,000 give a gap of 7,000,000, below 10,800,000, so
	 * false. With nothing stored, it saves now and returns true.
	 */
	public static boolean isIntervalElapsed(Activity act) {
		String tim = PrefsUtil.getString(act, "rec_apps_native", "last_time_dy");
		if (tim == null) {
			saveLastTime(act);
			return true;
		}
		long mll = Long.parseLong(tim);
		Date dt = new Date();
		long curMll = dt.getTime();
		// time elapsed
		if (curMll - mll >= intervalMs)
			return true;
		else
			return false;
	}

	public static void saveLastTime(Activity act) {
		Date dt = new Date();
		long mll = dt.getTime();
		String tim = String.valueOf(mll);
		PrefsUtil.putString(act, "rec_apps_native", "last_time_dy", tim);
	}

	/**
	 * Gathers every installed package name and checks membership; a null name gives false.
	 */
	public static boolean isPackageInstalled(String name, Context mContext) {
		// 获取packagemanager
		if (name == null)
			return false;
		PackageManager pm = mContext.getPackageManager();
		// 通过包管理器获取已安装包名列表
		List<PackageInfo> infoList = pm.getInstalledPackages(0);
		List<String> list = new ArrayList<String>();
		if (infoList != null)
			for (int i = 0; i < infoList.size(); i++) {
				list.add(infoList.get(i).packageName);
			}
		return list.contains(name);
	}

	/**
	 * Returns "" for null or empty input or a missing MD5 provider; otherwise 32 lowercase hex
	 * digits of the UTF-8 digest.
	 */
	public static String md5(String string) {
		if (string == null)
			return "";
		if (string.length() <= 0)
			return "";
		StringBuffer hexValue = null;
		MessageDigest md5 = null;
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
			// Pads values below 16, so byte 0x05 becomes "05".
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * 设置缓存目录，广告资源将存在此文件夹
	 */
	public static void setCacheDir(String dir) {
		// Later calls build their paths from the new directory.
		cacheDir = dir;
	}
}
