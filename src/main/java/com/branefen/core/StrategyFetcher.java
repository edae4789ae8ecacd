/*
 * Loads policy JSON on a background thread. If the entry under the config's cache key is younger
 * than four hours it is served from cache; otherwise the server is asked. On a server reply, each
 * service_ entry that holds a config object is wrapped with a timestamp and cached in memory and
 * in preferences under config.getKeyFor of the key suffix, and the listener receives the whole
 * JSON. Failures reach the listener as FetchResult values. Callers must use start, which records
 * whether it was called on the main thread; listener callbacks are then posted back there.
 */
package com.branefen.core;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.elradex.baseutil.PolicyAnalysis;
import com.elradex.baseutil.base.http.HttpUtil;
import com.elradex.baseutil.base.task.SafeRunnable;
import com.elradex.baseutil.base.thread.ThreadExecutorProxy;
import com.elradex.baseutil.base.util.DataTsParse;
import com.elradex.baseutil.base.util.LogUtils;
import com.elradex.baseutil.base.util.NetUtils;
import com.elradex.baseutil.base.util.PrefUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * <p>
 * StrategyFetcher 类用于获取策略数据，支持缓存和延时更新策略。
 * </p>
 */
public class StrategyFetcher extends SafeRunnable implements HttpUtil.RespCallback {

    /**
     * 日志标签
     */
    private static final String TAG = StrategyFetcher.class.getName();
    /**
     * 策略数据中服务配置键的前缀
     */
    public static final String SERVICE_PREFIX = "service_";

    /**
     * 4 × 3,600,000 ms = 14,400,000 ms, the age beyond which a cached entry is refetched.
     */
    private static final long CACHE_DURATION_MS = AlarmManager.INTERVAL_HOUR * 4;
    /**
     * This map is shared by all fetchers. A WeakHashMap can drop entries once their String keys
     * have no strong references left, so doInBackground falls back to preferences.
     */
    private static Map<String, String> cache = new WeakHashMap<>();
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 缓存key
     */
    private String cacheKey;
    /**
     * 是否来自主线程
     */
    private boolean fromMainThread;
    /**
     * 策略配置
     */
    private StrategyConfig config;

    /**
     * 构造函数.
     *
     * @param context 上下文对象
     * @param config  策略配置
     */
    public StrategyFetcher(Context context, StrategyConfig config) {
        // cacheKey stays null when config is null. start returns ERROR before that key is ever
        // used.
        this.context = context;
        this.config = config;
        if (config != null) {
            this.cacheKey = this.config.getCacheKey();
        }
    }

    /**
     * 开始策略获取.
     */
    public void start() {
        if (config == null) {
            dispatchResult(FetchResult.ERROR);
            return;
        }

        // Recorded before the task is queued, because later dispatches read it from the worker
        // thread.
        fromMainThread = (Looper.myLooper() == Looper.getMainLooper());
        ThreadExecutorProxy.execute(this);
    }


    @Override
    public void onSuccess(int code, String resp) {
        // An empty body is reported as ERROR and is not sent to analytics.
        if (!TextUtils.isEmpty(resp)) {
            reportAnalytics(true);
            doResponse(resp);
        } else {
            dispatchResult(FetchResult.ERROR);
        }
    }

    private void doResponse(String resp) {
        try {
            final JSONObject json = new JSONObject(resp);
            if (json != null) {
                // Set only once, on the first successful parse.
                if (PrefUtils.getCommonSP(context).getLong("strategy_first_server_time", 0) == 0) {
                    PrefUtils.setCommonSP(context, "strategy_first_server_time", System.currentTimeMillis());
                }
                /**
                 * 重置策略数据
                 */
                resetFetchStrategies(json);

                if (config != null && config.getListener() != null) {
                    if (fromMainThread) {
                        ThreadExecutorProxy.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                config.getListener().onJsonReceived(json);
                            }
                        });
                    } else {
                        config.getListener().onJsonReceived(json);
                    }
                }
            } else {
                dispatchResult(FetchResult.ERROR);
            }
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                ErrorLogger.log(e);
            }
            dispatchResult(FetchResult.ERROR);
        }
    }

    // 遍历策略返回的 JSON，并对每个带 config 的 service_ 配置进行缓存
    private void resetFetchStrategies(JSONObject json) {
        Iterator<String> iterator = json.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!key.startsWith(SERVICE_PREFIX)) {
                continue;
            }
            JSONObject value = json.optJSONObject(key);
            boolean hasConfig = value.has("config");
            if (hasConfig) {
                if (value.optJSONObject("config") == null) {
                    continue;
                }
                // Example: the key service_ad with value {"config":{...}} becomes the string
                // {"service_ad":{"config":{...}}}, stamped with the current time. It is then
                // stored under config.getKeyFor("ad").
                String jsonString = "{\"" + key + "\":" + value + "}";
                String data = new DataTsParse(System.currentTimeMillis(), jsonString).toString();
                // 截取前缀之后的部分
                key = key.substring(SERVICE_PREFIX.length());
                // 通过 config.getKeyFor(key) 得到缓存 key，内存和 SP 中都按这个 key 保存
                cache.put(config.getKeyFor(key), data);
                // Saving to preferences lets the entry survive process restarts and loss from the
                // weak map, while the in-memory copy spares a disk read.
                PrefUtils.setStrategyDataSP(context, config.getKeyFor(key), data);
            }
        }


    }

    /**
     * 分发JSON数据.
     *
     * @param data 缓存的数据
     */
    private void dispatchJson(String data) {
        // Cached data is parsed again on each hit. Parse failures become ERROR, just as in
        // doResponse.
        try {
            final JSONObject json = new JSONObject(data);
            if (config != null && config.getListener() != null) {
                if (fromMainThread) {
                    ThreadExecutorProxy.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            config.getListener().onJsonReceived(json);
                        }
                    });
                } else {
                    config.getListener().onJsonReceived(json);
                }
            }
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                ErrorLogger.log(e);
            }
            dispatchResult(FetchResult.ERROR);
        }
    }

    /**
     * 处理错误.
     *
     * @param errorCode 错误码
     * @param e         异常
     */
    @Override
    public void onError(int errorCode, Throwable e) {
        // The listener hears HTTP_ERROR first, then the failure latency is logged.
        dispatchResult(FetchResult.HTTP_ERROR);
        reportAnalytics(false);
    }

    /**
     * 分发结果.
     *
     * @param result 结果类型
     */
    private void dispatchResult(final FetchResult result) {
        // Listener calls return to the main thread only when start was called from it. Otherwise
        // they run on the worker thread.
        if (config != null && config.getListener() != null) {
            if (fromMainThread) {
                ThreadExecutorProxy.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        config.getListener().onResult(result);
                    }
                });
            } else {
                config.getListener().onResult(result);
            }
        }
    }

    /**
     * 在后台线程执行任务.
     */
    @Override
    protected void doInBackground() throws Throwable {

        // The class-wide lock lets only one fetcher at a time check the cache and make its
        // request.
        synchronized (StrategyFetcher.class) {
            // 缓存未过期时直接使用缓存数据
            if (!config.isCacheDisabled()) {
                // Example: a stamp three hours old is younger than four hours, so it is dispatched
                // and no request is made. At five hours old it falls through to the network.
                String dataStr = cache.get(cacheKey);
                if (TextUtils.isEmpty(dataStr)) {
                    dataStr = PrefUtils.getStrategyDataSDP(context).getString(cacheKey, "");
                    if (!TextUtils.isEmpty(dataStr)) {
                        cache.put(cacheKey, dataStr);
                    }
                }

                if (!TextUtils.isEmpty(dataStr)) {
                    DataTsParse ts = DataTsParse.parse(dataStr);
                    if (null != ts && (System.currentTimeMillis() - ts.getTs() < CACHE_DURATION_MS)) {
                        dispatchJson(ts.getData());
                        return;
                    }
                }
            }

            // The request time is stored before the network check. reportAnalytics subtracts it to
            // get the response latency.
            PrefUtils.setCommonSP(context, "sp_every_request_strategy_time", System.currentTimeMillis());
            if (!NetUtils.isNetworkOK(context)) {
                dispatchResult(FetchResult.NO_NETWORK);
                return;
            }

            // This instance is the callback, so onSuccess or onError continues the flow from here.
            HttpUtil httpUtil = new HttpUtil("https://api.adsdk.example/policy?", HttpUtil.RequestMethod.GET);
            httpUtil.setParams(new PolicyRequestParams(context));
            httpUtil.setRespCallback(this);
            httpUtil.executeSync(fromMainThread);
        }
    }

    /**
     * 处理错误.
     *
     * @param t 异常
     */
    @Override
    protected void handleError(Throwable t) {
        // Any throwable that reaches this handler is reported to the listener as ERROR.
        dispatchResult(FetchResult.ERROR);
    }

    /**
     * 执行最终操作.
     */
    @Override
    protected void handleFinally() {
    }

    /**
     * 上报策略获取结果
     *
     * @param isSuccess 是否获取成功
     */
    private void reportAnalytics(boolean isSuccess) {
        // Example: a request stored at time t and answered at t + 800 ms logs 800 under the
        // success or failure key.
        long lastTime = PrefUtils.getCommonSP(context).getLong("sp_every_request_strategy_time", 0);
        String key1 = "";
        if (isSuccess) {
            key1 = EventKeys.ResponseEventKeys.SER_T_RESP_S_A1;
        } else {
            key1 = EventKeys.ResponseEventKeys.SER_T_RESP_F_A1;
        }
        Bundle bundle1 = new Bundle();
        bundle1.putLong(key1, System.currentTimeMillis() - lastTime);
        PolicyAnalysis.getInstance().logEvent(key1, bundle1);
    }
}
