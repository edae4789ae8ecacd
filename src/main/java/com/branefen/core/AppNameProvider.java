/*
 * Returns one fixed app name for any package name passed in, including null.
 */
package com.branefen.core;

public class AppNameProvider {
	public static String getAppName(String packagename) {
		return "Photo Collage";
	}
}
