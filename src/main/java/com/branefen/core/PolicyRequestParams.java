package com.branefen.core;

import android.content.Context;

import com.elradex.baseutil.base.http.IReqParam;
import com.elradex.baseutil.base.util.PrefUtils;
import com.elradex.baseutil.base.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters of the strategy (/policy) request: the app, its version, the country, the
 * device id, and when a strategy answer was first parsed (0 if never).
 */
public class PolicyRequestParams implements IReqParam {
    private final Context context;

    public PolicyRequestParams(Context context) {
        this.context = context;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("pkg", SdkUtils.getPackageName(context));
        params.put("v", SdkUtils.getAppVerCode(context));
        params.put("c", SdkUtils.getCountry(context));
        params.put("android_id", SdkUtils.getAndroidId(context));
        params.put("first_time", PrefUtils.getCommonSP(context).getLong("strategy_first_server_time", 0));
        return params;
    }
}
