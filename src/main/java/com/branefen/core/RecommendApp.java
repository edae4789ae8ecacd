/*
 * Holds optional string fields for one recommended app and builds a list of them from a JSON
 * object. parseList walks the "data" array and copies each key that is present and non-null into
 * the matching setter. A missing or JSON-null key leaves that field null. A missing, empty or
 * malformed array gives null rather than an empty list, so callers must treat null as "no
 * entries".
 */
package com.branefen.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// A recommended app entry as delivered in the "data" array of a JSON response.
public class RecommendApp {
	/**
	 * Every field starts as null and stays null unless a setter or parseList assigns it.
	 */
	private String appName = null;
	private String packageName = null;
	private String startActivity = null;
	private String iconSquarePath = null;
	private String iconRoundPath = null;
	private String iconOtherPath = null;
	private String extra = null;
	private String imagePath = null;
	private String appText = null;
	private String okBtnText = null;
	private String cancelBtnText = null;
	private String idFlag = null;
	/**
	 * Stored as the JSON string value. Nothing here converts it to a number, so any code that
	 * orders by it must parse it first.
	 */
	private String beRecOrder = null;
	
	/**
	 * Four generic extra slots, filled from the keys backup1 to backup4.
	 */
	private String backup1 = null;
	private String backup2 = null;
	private String backup3 = null;
	private String backup4 = null;
	
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
	
	public void setStartActivity(String startActivity) {
		this.startActivity = startActivity;
	}

	public String getStartActivity() {
		return startActivity;
	}
	
	public void setAppText(String appText) {
		this.appText = appText;
	}

	public String getAppText() {
		return appText;
	}
	
	public void setOkBtnText(String okBtnText) {
		this.okBtnText = okBtnText;
	}

	public String getOkBtnText() {
		return okBtnText;
	}
	
	public void setCancelBtnText(String cancelBtnText) {
		this.cancelBtnText = cancelBtnText;
	}

	public String getCancelBtnText() {
		return cancelBtnText;
	}
	
	public void setIdFlag(String idFlag) {
		this.idFlag = idFlag;
	}

	public String getIdFlag() {
		return idFlag;
	}

	public void setIconSquarePath(String iconSquarePath) {
		this.iconSquarePath = iconSquarePath;
	}

	public String getIconSquarePath() {
		return iconSquarePath;
	}

	public void setIconRoundPath(String iconRoundPath) {
		this.iconRoundPath = iconRoundPath;
	}

	public String getIconRoundPath() {
		return iconRoundPath;
	}

	public void setIconOtherPath(String iconOtherPath) {
		this.iconOtherPath = iconOtherPath;
	}

	public String getIconOtherPath() {
		return iconOtherPath;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}
	
	public void setBeRecOrder(String beRecOrder) {
		this.beRecOrder = beRecOrder;
	}

	public String getBeRecOrder() {
		return beRecOrder;
	}
	
	public void setBackup1(String backup1) {
		this.backup1 = backup1;
	}

	public String getBackup1() {
		return backup1;
	}
	
	public void setBackup2(String backup2) {
		this.backup2 = backup2;
	}

	public String getBackup2() {
		return backup2;
	}
	
	public void setBackup3(String backup3) {
		this.backup3 = backup3;
	}

	public String getBackup3() {
		return backup3;
	}
	
	public void setBackup4(String backup4) {
		this.backup4 = backup4;
	}

	public String getBackup4() {
		return backup4;
	}

	/**
	 * Builds one entry per element of "data", in array order. Any failure in any element discards
	 * the whole result.
	 */
	public static List<RecommendApp> parseList(JSONObject pResultJSON) {
		List<RecommendApp> list = null;
		try {
			JSONArray array = null;
			// getJSONArray throws when "data" is absent or not an array. The catch below turns
			// that into a null result, so the following null check is only a second guard.
			array = pResultJSON.getJSONArray("data");
			if (array == null) {
				return null;
			}
			// An empty array also gives null, not an empty list.
			if (array.length() <= 0) {
				return null;
			}
			list = new ArrayList<RecommendApp>();
			JSONObject resultJSON = null;
			for (int i = 0; i < array.length(); ++i) {
				// Every element must be a JSON object. A bad element throws, and the list built so
				// far is dropped.
				resultJSON = array.getJSONObject(i);
				RecommendApp app = new RecommendApp();
				// isNull is true both for a missing key and for an explicit JSON null, so either
				// case leaves the field at null.
				if (!resultJSON.isNull("beRecAppName")) {
					// The first three fields come from keys named differently: beRecAppName,
					// beRecAppPackageName and beRecAppStartActivity.
					app.setAppName(resultJSON.getString("beRecAppName"));
				}
				if (!resultJSON.isNull("beRecAppPackageName")) {
					app.setPackageName(resultJSON.getString("beRecAppPackageName"));
				}
				if (!resultJSON.isNull("beRecAppStartActivity")) {
					app.setStartActivity(resultJSON.getString("beRecAppStartActivity"));
				}
				if (!resultJSON.isNull("iconSquarePath")) {
					app.setIconSquarePath(resultJSON.getString("iconSquarePath"));
				}
				if (!resultJSON.isNull("iconRoundPath")) {
					app.setIconRoundPath(resultJSON.getString("iconRoundPath"));
				}
				if (!resultJSON.isNull("iconOtherPath")) {
					app.setIconOtherPath(resultJSON.getString("iconOtherPath"));
				}	
				if (!resultJSON.isNull("imagePath")) {
					app.setImagePath(resultJSON.getString("imagePath"));
				}
				if (!resultJSON.isNull("appText")) {
					app.setAppText(resultJSON.getString("appText"));
				}
				if (!resultJSON.isNull("okBtnText")) {
					app.setOkBtnText(resultJSON.getString("okBtnText"));
				}
				if (!resultJSON.isNull("cancelBtnText")) {
					app.setCancelBtnText(resultJSON.getString("cancelBtnText"));
				}
				if (!resultJSON.isNull("idFlag")) {
					app.setIdFlag(resultJSON.getString("idFlag"));
				}				
				if (!resultJSON.isNull("beRecOrder")) {
					app.setBeRecOrder(resultJSON.getString("beRecOrder"));
				}
				if (!resultJSON.isNull("backup1")) {
					app.setBackup1(resultJSON.getString("backup1"));
				}			
				if (!resultJSON.isNull("backup2")) {
					app.setBackup2(resultJSON.getString("backup2"));
				}
				if (!resultJSON.isNull("backup3")) {
					app.setBackup3(resultJSON.getString("backup3"));
				}
				if (!resultJSON.isNull("backup4")) {
					app.setBackup4(resultJSON.getString("backup4"));
				}				
				// Entries are neither sorted by beRecOrder nor deduplicated by package name here.
				list.add(app);
			}
		} catch (Exception ex) {
			// Catches any exception, including one from a null pResultJSON, and returns null.
			return null;
		}
		// Reached only when at least one element parsed, so a returned list is never empty.
		return list;
	}
}
