/*
 * Sends statistics as HTTP GET requests to several endpoints and keeps some failed sends in
 * StatisticsDao so they can be sent again. reportEvent runs on a private pool; reportBlackClick
 * runs through HttpUtil.execute. Both insert the data into the DAO when the request errors.
 * scheduleReupload loads every stored row and chooses each row's endpoint and parameter format by
 * whether its tap id is empty. It writes back the rows that did not succeed and re-arms itself
 * through the handler every five minutes. Three IReqParam classes turn a StatisticsData into query
 * maps.
 */
package com.branefen.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elradex.baseutil.base.database.StatisticsData;
import com.elradex.baseutil.base.database.daos.StatisticsDao;
import com.elradex.baseutil.base.http.HttpUtil;
import com.elradex.baseutil.base.http.IReqParam;
import com.elradex.baseutil.base.thread.ThreadExecutorProxy;
import com.elradex.baseutil.base.thread.ThreadPoolManager;
import com.elradex.baseutil.base.util.LogUtils;
import com.elradex.baseutil.base.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 自有统计
 */
public class SelfAnalytics {

    private static final String TAG = "SelfAnalyticsUtils";
    private static ThreadPoolManager executor = ThreadPoolManager.buildInstance(TAG, 10, 128, 30L, TimeUnit.SECONDS);
    private static final String MEDIATION_URL = "https://stat.adsdk.example/mediation";
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that first loads this
     * class. Each message calls scheduleReupload, which posts the next delayed message, so the
     * cycle keeps running.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SelfAnalytics.scheduleReupload();
        }
    };

    public static void reportEvent(final StatisticsData data) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Already on a pool thread, so the request runs synchronously here.
                HttpUtil httpUtil = new HttpUtil(MEDIATION_URL, HttpUtil.RequestMethod.GET);
                MediationParams params = new MediationParams(data);
                httpUtil.setParams(params);
                httpUtil.setShowLog(false);
                httpUtil.setRespCallback(new HttpUtil.RespCallback() {

                    @Override
                    public void onSuccess(int statusCode, String res) {
                        LogUtils.i(TAG, "send event(success): " + data.toString());
                    }

                    @Override
                    public void onError(int errorCode, Throwable e) {
                        // A failed event is kept for the next scheduleReupload pass. A success is
                        // only logged.
                        LogUtils.i(TAG, "send event(fail， code : " + errorCode + ") : " + data.toString());
                        // 手动存储到数据库
                        StatisticsDao.insert(data);
                    }
                });
                httpUtil.executeSync(false);
            }
        });
    }

    /**
     * 立刻发起统计重传，并在 5 分钟后再次发起。
     */
    public static void scheduleReupload() {
        // Removing pending messages first means repeated calls keep a single timer. The delay is
        // 1000 * 60 * 5 = 300000 ms, five minutes.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 1000 * 60 * 5);
        // A new pass is skipped while one is running, but the timer above has still been re-armed.
        if (isReuploading) {
            return;
        }
        isReuploading = true;
        ThreadExecutorProxy.execute(new Runnable() {

            @Override
            public void run() {
                synchronized (SelfAnalytics.class) {
                    // The rows are copied into a CopyOnWriteArrayList so that success callbacks
                    // can remove items while the for-each loop walks its own snapshot.
                    final CopyOnWriteArrayList<StatisticsData> reqs = new CopyOnWriteArrayList<>(StatisticsDao.queryAll());
                    if (reqs.isEmpty()) {
                        isReuploading = false;
                        return;
                    }
                    LogUtils.i("start reUpload StatisticsData!");
                    for (final StatisticsData item : reqs) {
                        // An empty tap id selects the click-control endpoint and
                        // ClickControlParams, the format reportBlackClick sends. Any other row
                        // goes to the mediation URL with MediationParams, as reportEvent sends.
                        HttpUtil httpUtil = new HttpUtil(TextUtils.isEmpty(item.getTapId()) ? "https://api.adsdk.example/click-control/collect" : MEDIATION_URL, HttpUtil.RequestMethod.GET);
                        IReqParam params = TextUtils.isEmpty(item.getTapId()) ? new ClickControlParams(item) : new MediationParams(item);
                        httpUtil.setParams(params);
                        httpUtil.setShowLog(false);
                        httpUtil.setRespCallback(new HttpUtil.RespCallback() {

                            @Override
                            public void onSuccess(int statusCode, String res) {
                                // Only successful rows leave the list. Errors leave the row in
                                // place, so it is written back below.
                                reqs.remove(item);
                            }

                            @Override
                            public void onError(int errorCode, Throwable e) {
                            }
                        });
                        httpUtil.executeSync(false);
                    }
                    // 未成功的重新写入数据库
                    StatisticsDao.add(reqs);
                    // Both exits from the block, the empty list and the finished loop, clear the
                    // flag so the next call can start a pass.
                    isReuploading = false;
                }
            }
        });
    }

    private static volatile boolean isReuploading = false;

    /**
     * 上报点击广告的统计
     */
    public static void reportClick(StatisticsData data) {
        // This uses execute with no callback, so a failed click report is not stored for
        // re-upload.
        HttpUtil httpUtil = new HttpUtil("http://stat.adsdk.example/click", HttpUtil.RequestMethod.GET);
        ClickParams params = new ClickParams(data);
        httpUtil.setParams(params);
        httpUtil.execute(false);
    }

    /**
     * 上报显示广告的统计
     *
     * @param data 统计数据
     */
    public static void reportImpression(StatisticsData data) {
        // Sends the same parameters as reportClick, built by ClickParams, but to the impression
        // endpoint.
        HttpUtil httpUtil = new HttpUtil("http://stat.adsdk.example/impression", HttpUtil.RequestMethod.GET);
        ClickParams params = new ClickParams(data);
        httpUtil.setParams(params);
        httpUtil.execute(false);
    }

    /**
     * 上报黑名单内的点击。
     *
     * @param data 统计数据
     */
    public static void reportBlackClick(final StatisticsData data) {
        // Called by ClickBlacklist when a network reaches its click limit. On error the data is
        // stored, and scheduleReupload later sends it again by tap id as described above.
        HttpUtil httpUtil = new HttpUtil("https://api.adsdk.example/click-control/collect", HttpUtil.RequestMethod.GET);
        ClickControlParams params = new ClickControlParams(data);
        httpUtil.setParams(params);
        httpUtil.setRespCallback(new HttpUtil.RespCallback() {

            @Override
            public void onSuccess(int statusCode, String res) {
                LogUtils.i("sendBlack success.");
            }

            @Override
            public void onError(int errorCode, Throwable e) {
                LogUtils.i("sendBlack fail.");
                // 手动存储到数据库
                StatisticsDao.insert(data);
            }
        });
        httpUtil.execute(false);
    }

    /**
     * Country, package and Android ID are read from the device through MediationManager's context,
     * not from data. Only the limit and the network come from data.
     */
    static class ClickControlParams implements IReqParam {

        StatisticsData data;

        public ClickControlParams(StatisticsData data) {
            this.data = data;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            // MediationManager.getContext is called for every map built here, so it must be ready
            // before any report runs.
            params.put("pkg", SdkUtils.getPackageName(MediationManager.getContext()));
            params.put("c", SdkUtils.getCountry(MediationManager.getContext()));
            params.put("android_id", SdkUtils.getAndroidId(MediationManager.getContext()));
            params.put("click_control_max", data.getMax());
            params.put("ad_source", data.getNetWork());
            return params;
        }
    }

    /**
     * 自有数据统计.
     */
    static class MediationParams implements IReqParam {

        /**
         * Unlike the other two formats, the country here comes from the stored data.
         */
        StatisticsData data;

        public MediationParams(StatisticsData data) {
            this.data = data;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("pkg", SdkUtils.getPackageName(MediationManager.getContext()));
            params.put("sv", 58);
            params.put("v", SdkUtils.getAppVerCode(MediationManager.getContext()));
            params.put("c", data.getCountry());
            params.put("android_id", SdkUtils.getAndroidId(MediationManager.getContext()));
            params.put("action", data.getAction());
            params.put("tap_id", data.getTapId());
            params.put("mg_id", data.getMg_Id());
            params.put("type", data.getType());
            // Network and ad id are added only when non-empty. All other keys are always put, even
            // if their values are null.
            if (!TextUtils.isEmpty(data.getNetWork())) {
                params.put("network", data.getNetWork());
            }
            if (!TextUtils.isEmpty(data.getAdId())) {
                params.put("ad_id", data.getAdId());
            }
            return params;
        }
    }

    static class ClickParams implements IReqParam {

        StatisticsData data;

        public ClickParams(StatisticsData data) {
            this.data = data;
        }

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("pkg", SdkUtils.getPackageName(MediationManager.getContext()));
            params.put("sv", 58);
            params.put("v", SdkUtils.getAppVerCode(MediationManager.getContext()));
            params.put("c", data.getCountry());
            params.put("android_id", SdkUtils.getAndroidId(MediationManager.getContext()));
            params.put("tap_id", data.getTapId());
            // The network is sent under the key "source" rather than "network".
            params.put("source", data.getNetWork());
            return params;
        }
    }
}
