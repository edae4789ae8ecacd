/*
 * Public, mutable string constants used elsewhere as keys or names for stored settings.
 */
package com.branefen.core;

public class ConfigKeys {
	public static String stickerConfigKey ="stickerconfig";
	public static String configKey ="config";
	public static String lockItemNameKey="lockitemname";
	public static String lockAdPkgNameKey= "lock_ad_pkg_name";
}
