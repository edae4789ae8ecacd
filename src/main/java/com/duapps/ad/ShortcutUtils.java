package com.duapps.ad;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.duapps.ad.base.NioActivity;
import com.branefen.core.ErrorLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ShortcutUtils {
	static boolean addShortcut(Context context, ShortcutInfoData shortcutInfo) {
		try {
			if (ContextCompat.checkSelfPermission(context, "com.android.launcher.permission.INSTALL_SHORTCUT") != PackageManager.PERMISSION_GRANTED) {
				if (context instanceof Activity) {
					ActivityCompat.requestPermissions((Activity) context, new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT"}, 100);
				}
				return false;
			}
			ActionTracker.trackUrl(context, shortcutInfo.opUrl);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
				if (shortcutManager.isRequestPinShortcutSupported()) {
					Intent intent = buildIntent(context, shortcutInfo);
					ShortcutInfo info = new ShortcutInfo.Builder(context, shortcutInfo.opUrl)
						.setIcon(Icon.createWithBitmap(shortcutInfo.icon))
						.setShortLabel(shortcutInfo.shortLabel)
						.setLongLabel(shortcutInfo.longLabel)
						.setIntent(intent).build();

					Intent shortcutCallbackIntent = new Intent(context, ShortcutReceiver.class);
					PendingIntent shortcutCallbackPendingIntent = PendingIntent
							.getBroadcast(context, 0, shortcutCallbackIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					if(isPinned(shortcutManager, info)) {
						boolean updateShortcuts = shortcutManager.updateShortcuts(Arrays.asList(info));
						if(updateShortcuts){
							String tip= shortcutInfo.longLabel;
							new Handler(Looper.getMainLooper()).post(new InstallToast(context, tip));
						}
						return updateShortcuts;
					}
					return shortcutManager.requestPinShortcut(info, shortcutCallbackPendingIntent.getIntentSender());
				}
			} else  {
				// uninstall a old shortcut
				Intent shortcut = buildIntent(context, shortcutInfo);
				Intent shortcutCreationIntent = new Intent();
				shortcutCreationIntent.putExtra("duplicate", false);
				shortcutCreationIntent.putExtra("android.intent.extra.shortcut.ICON", shortcutInfo.icon);
				shortcutCreationIntent.putExtra("android.intent.extra.shortcut.INTENT",shortcut);
				String shortcutName = AdConfig.getShortcutName(context, shortcutInfo.opUrl);
				if(!TextUtils.isEmpty(shortcutName)) {
					shortcutCreationIntent.putExtra("android.intent.extra.shortcut.NAME", shortcutName);
					shortcutCreationIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
					context.sendBroadcast(shortcutCreationIntent);
				}

				// create/update shortcut on a delayed way.
				HandlerThread thread = new HandlerThread("sci");
				thread.start();
				Handler h = new Handler(thread.getLooper());
				h.postDelayed(new DelayedShortcutInstall(shortcutCreationIntent, shortcutInfo, context), 100);
				return true;
			}
			return false;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	private static Intent buildIntent(Context context, ShortcutInfoData shortcutInfo) {
		String url = shortcutInfo.clickUrl;
		Uri mUri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		int router = shortcutInfo.opType;
		switch (router) {
			case 1:
				intent.setComponent(new ComponentName(context.getPackageName(), NioActivity.class.getCanonicalName()));
				intent.putExtra("qg_url", url);
				intent.putExtra("pt2", shortcutInfo.pt2);
				intent.putExtra("pb2", shortcutInfo.pb2);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				break;
			case 2:
				intent.setData(mUri);
				setBrowserPackage(context, intent, false);
				break;
			default:
				intent.setData(mUri);
				setBrowserPackage(context, intent, true);
		}

		return intent;
	}

	static String appendTrackingParams(Context context, String url) {
		try {
			StringBuilder tracking = new StringBuilder(url);
			String params = ParamEncoder.encode(BaseParamsProvider.build(context, AdCacheStore.get(context), false));
			if (tracking.indexOf("?") > 0) {
				tracking.append("&");
				tracking.append(params);
			} else {
				tracking.append("?");
				tracking.append(params);
			}

			return tracking.toString();
		} catch (Exception e) {
			ErrorLogger.log(e);
			return url;
		}
	}

	private static void setBrowserPackage(Context context, Intent intent, boolean resolveBestByPriority) {
		List<String> brosers = BrowserUtils.getBrowserPackages(context);
		Map<String, String> levelBrowsers = new HashMap<>();
		Intent url = new Intent("android.intent.action.VIEW");
		url.addCategory("android.intent.category.BROWSABLE");
		url.setData(Uri.parse("https://www.google.com/"));
		int flag;
		if (resolveBestByPriority) {
			flag = PackageManager.MATCH_DEFAULT_ONLY;
		} else {
			flag = PackageManager.MATCH_ALL;
		}

		PackageManager manager = context.getPackageManager();
		List<ResolveInfo> all = manager.queryIntentActivities(url, flag);
		if (all == null || all.isEmpty()) {
			return;
		}
		ResolveInfo firstLevel = all.get(0);
		Iterator iterator = all.iterator();

		while (iterator.hasNext()) {
			ResolveInfo resolve = (ResolveInfo) iterator.next();
			if (firstLevel.priority == resolve.priority && firstLevel.isDefault == resolve.isDefault) {
				levelBrowsers.put(resolve.activityInfo.packageName, resolve.activityInfo.targetActivity);
			} else {
				iterator.remove();
			}
		}

		Set<String> levelPackages = levelBrowsers.keySet();
		String packageName = null;
		Iterator packageIterator = brosers.iterator();

		while (packageIterator.hasNext()) {
			String pn = (String) packageIterator.next();
			if (levelPackages.contains(pn)) {
				packageName = pn;
				break;
			}
		}

		if (packageName != null) {
			intent.setPackage(packageName);
		}
	}

	@RequiresApi(api = 25)
	private static boolean isPinned(ShortcutManager manager, ShortcutInfo info) {
		List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
		Iterator iterator = pinned.iterator();

		ShortcutInfo pin;
		do {
			if (!iterator.hasNext()) {
				return false;
			}

			pin = (ShortcutInfo) iterator.next();
		} while (!pin.getId().equals(info.getId()));

		return true;
	}
}
