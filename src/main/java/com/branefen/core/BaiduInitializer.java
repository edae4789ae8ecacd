/*
 * Sets up the optional Baidu DuAdNetwork SDK. init first checks that the SDK class can be loaded.
 * It then restores the config JSON cached in shared preferences, requests a fresh one with the app
 * key, caches the response and initialises the SDK with it. initForKey and initForAd initialise
 * the SDK again when the current BaiduConfig reports that a key or placement needs it. Both read
 * the static config that init replaces.
 */
package com.branefen.core;

import android.text.TextUtils;

import com.duapps.ad.base.DuAdNetwork;
import com.elradex.baseutil.base.http.HttpUtil;
import com.elradex.baseutil.base.http.IReqParam;
import com.elradex.baseutil.base.util.LogUtils;
import com.elradex.baseutil.base.util.PrefUtils;
import com.elradex.baseutil.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BaiduInitializer {
    /**
     * Starts as an empty-constructed config. init replaces it from the preference cache and again
     * from each non-empty server response, and the initForKey and initForAd checks read whichever
     * is current.
     */
    private static BaiduConfig config = new BaiduConfig();

    private static void initNetwork(String appId) {
        // Any Throwable from the SDK, including a missing class, is logged and swallowed, so a
        // failed Baidu setup never reaches the caller.
        try {
            DuAdNetwork.init(MediationManager.getContext(), appId);
        } catch (Throwable ignore) {
            LogUtils.w(ignore);
        }
    }

    public static void initForKey(String key) {
        if (config.needsInit(key)) {
            initNetwork(config.getInitConfig());
        }
    }

    public static void initForAd(AdUnitConfig adConfig) {
        if (config.needsInit(adConfig.getPlacementId())) {
            initNetwork(config.getInitConfig());
        }
    }

    public static void init() {
        // The Baidu SDK is optional; skip everything when it is not bundled
        try {
            Class.forName("com.duapps.ad.base.DuAdNetwork");
        } catch (Throwable e) {
            return;
        }
        String cache = PrefUtils.getCommonSP(MediationManager.getContext()).getString("baidu_json", "");
        // Loading the cached copy first means initForAd can decide what to do before the network
        // request finishes.
        if (!TextUtils.isEmpty(cache)) config = new BaiduConfig(cache);
        HttpUtil util = new HttpUtil("https://api.adsdk.example/ads/baidu", HttpUtil.RequestMethod.GET);
        util.setParams(new IReqParam() {
            @Override
            public Map<String, Object> getParams() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("aid", MediationManager.getAppKey());
                return params;
            }
        });
        util.setRespCallback(new HttpUtil.RespCallback() {
            @Override
            public void onSuccess(int code, String body) {
                // An empty body leaves both the cached JSON and the current config unchanged and
                // skips SDK init.
                if (StringUtils.isEmpty(body)) return;
                PrefUtils.setCommonSP(MediationManager.getContext(), "baidu_json", body);
                config = new BaiduConfig(body);
                // The whole response body is passed to the SDK init as its argument.
                initNetwork(body);
            }

            @Override
            public void onError(int code, Throwable e) {
                LogUtils.w("baidu init fail", e.getMessage());
            }
        });
        util.execute(true);
    }
}
