package com.duapps.ad;

import android.graphics.Bitmap;

public final class ShortcutInfoData {
	public String icUrl;
	public String shortLabel;
	public String longLabel;
	public int opType;
	public String opUrl;
	public int pb2;
	public int pt2;
	String clickUrl;
	Bitmap icon;
}
