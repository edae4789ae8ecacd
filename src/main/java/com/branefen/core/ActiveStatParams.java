package com.branefen.core;

import android.content.Context;

import com.elradex.baseutil.base.http.IReqParam;
import com.elradex.baseutil.base.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the active-stat request: the app key, package, app version, channel and the stat
 * type (0 = came to the foreground, 1 = heartbeat).
 */
public class ActiveStatParams implements IReqParam {
    private final Context context;
    private final int type;

    public ActiveStatParams(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("aid", SdkUtils.getAppKey());
        params.put("pkg", SdkUtils.getPackageName(context));
        params.put("ver", SdkUtils.getAppVer(context));
        params.put("channel", MediationManager.getChannel());
        params.put("type", type);
        return params;
    }
}
