package com.duapps.ad;

import android.content.Context;
import android.text.TextUtils;

import com.branefen.core.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShortcutHandler implements ShortcutRequestHandler {
    private Context context;

    public ShortcutHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void createShortcut(String shortcutData, ResultCallback shortcutResultCallback) {
        String shortcutCreateResult = "OK";
        try {
            JSONObject object = new JSONObject(shortcutData);
            ShortcutInfoData data = new ShortcutInfoData();
            data.icUrl = object.optString("icUrl");
            data.longLabel = object.optString("label");
            data.shortLabel = object.optString("stLabel");
            data.opType = object.optInt("opType", 3);
            data.opUrl = object.optString("opUrl");
            data.pb2 = object.optInt("pb2", 0);
            data.pt2 = object.optInt("pt2", 0);
            Context context = this.context;
            if (!TextUtils.isEmpty(data.icUrl) && !TextUtils.isEmpty(data.shortLabel) && !TextUtils.isEmpty(data.longLabel) && !TextUtils.isEmpty(data.opUrl)) {
                TaskDispatcher.getInstance().dispatch(new ImageFetchTask(AdLoader2.getInstance(context), data.icUrl, new IconLoadCallback(context, data)));
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
            shortcutCreateResult = "FAIL";
        }

        shortcutResultCallback.onResult(shortcutCreateResult);
    }
}
