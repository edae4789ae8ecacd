/*
 * Holds the package IDs of the store app and several social and messaging apps, for install checks
 * and targeted intents. The fields are public, static and not final, so any code can reassign
 * them.
 */
package com.branefen.core;

public class PackageNames {
	public static String googlePlay = "com.android.vending";
	public static String instagram = "com.instagram.android";
	public static String facebook = "com.facebook.katana";
	public static String twitter = "com.twitter.android";
	public static String line = "jp.naver.line.android";
	public static String whatsApp = "com.whatsapp";		
	public static String tumblr = "com.tumblr";
	public static String weibo = "com.sina.weibo";
	public static String qq = "com.tencent.mobileqq";
	public static String qzone = "com.qzone";
	public static String wechat = "com.tencent.mm";
	public static String youtube = "com.google.android.youtube";
}
