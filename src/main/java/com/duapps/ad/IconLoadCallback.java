package com.duapps.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.branefen.core.ErrorLogger;

public final class IconLoadCallback implements LoadCallback<byte[]> {
	final Context context;
	final ShortcutInfoData data;

	public IconLoadCallback(Context context, ShortcutInfoData data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public final void onSuccess(int statusCode, byte[] res) {
		Bitmap bitmap;
		try {
			bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(res, 0, res.length), 128, 128, true);
		} catch (Exception e) {
			ErrorLogger.log(e);
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sci);
		}
		data.icon = bitmap;
		data.clickUrl = ShortcutUtils.appendTrackingParams(context, data.opUrl);
		new Handler(Looper.getMainLooper()).post(new IconReadyTask(context, data));
	}

	@Override
	public final void onFailure(int statusCode, String message) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_sci);
		data.icon = bitmap;
		data.clickUrl = ShortcutUtils.appendTrackingParams(context, data.opUrl);
		new Handler(Looper.getMainLooper()).post(new IconReadyTask(context, data));
	}

	@Override
	public final void onFinish() {
	}
}
