/*
 * Palette of ten colours stored as six-digit hex strings; the #88 prefix gives each one the alpha
 * byte 0x88 when parsed.
 */
package com.branefen.core;

import android.graphics.Color;

public class FilterColors {

	public static String[] colorHexes = {"d54266", "6b7c26", "3681c7",
			"3a957e", "b72137", "db6147", "f2b658", "545454", "3f7bc6",
			"b132c1",};

	public static int colorCount = colorHexes.length;

	/**
	 * Indexes past the end of the palette give black.
	 */
	public static int getColor(int index) {
		if (index < colorHexes.length) {
			return Color.parseColor("#88" + colorHexes[index]);

		}
		return Color.BLACK;
	}

	public static int indexOfColor(int color) {
		for (int i = 0; i < colorHexes.length; ++i) {
			if(Color.parseColor("#88" + colorHexes[i])==color) {
				return i;
			}
		}
		return -1;

	}
}
