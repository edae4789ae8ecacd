/*
 * Keeps a per-network click count and a blacklist flag for five ad networks, and reads both from
 * shared preferences when the singleton is first built. recordClick adds one to a network's count.
 * When the count reaches max, the network is reported through SelfAnalytics and flagged both in
 * memory and in the common preferences; otherwise the new count is saved. isBlack answers true
 * only while max is positive, so setMax with zero or less switches blocking off. onNewDay sets the
 * in-memory counts back to zero.
 */
package com.branefen.core;

import com.elradex.baseutil.ContextUtils;
import com.elradex.baseutil.base.database.StatisticsData;
import com.elradex.baseutil.base.util.PrefUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ClickBlacklist implements PrefUtils.IClear {

    private static volatile ClickBlacklist instance;

    /**
     * Field initializers run before this body, so both maps already exist here even though they
     * are declared further down.
     */
    private ClickBlacklist() {
        // 初始化
        blacklisted.put("admob", PrefUtils.getCommonSP(ContextUtils.application).getBoolean("isBlack_admob", false));
        blacklisted.put("facebook", PrefUtils.getCommonSP(ContextUtils.application).getBoolean("isBlack_facebook", false));
        blacklisted.put("googleadx", PrefUtils.getCommonSP(ContextUtils.application).getBoolean("isBlack_googleadx", false));
        blacklisted.put("baidu", PrefUtils.getCommonSP(ContextUtils.application).getBoolean("isBlack_baidu", false));
        blacklisted.put("mopub", PrefUtils.getCommonSP(ContextUtils.application).getBoolean("isBlack_mopub", false));

        clicks.put("admob", PrefUtils.getSP("mediation_policy", ContextUtils.application).getInt("click_admob", 0));
        clicks.put("googleadx", PrefUtils.getSP("mediation_policy", ContextUtils.application).getInt("click_googleadx", 0));
        clicks.put("baidu", PrefUtils.getSP("mediation_policy", ContextUtils.application).getInt("click_baidu", 0));
        clicks.put("mopub", PrefUtils.getSP("mediation_policy", ContextUtils.application).getInt("click_mopub", 0));
        clicks.put("facebook", PrefUtils.getSP("mediation_policy", ContextUtils.application).getInt("click_facebook", 0));
    }

    /**
     * Double-checked locking: the volatile instance lets a thread that sees a non-null value skip
     * the lock and still get a fully built object.
     */
    public static ClickBlacklist getInstance() {
        if (instance == null) {
            synchronized (ClickBlacklist.class) {
                if (instance == null) {
                    instance = new ClickBlacklist();
                }
            }
        }
        return instance;
    }

    private ConcurrentHashMap<String, Integer> clicks = new ConcurrentHashMap<>();
    /**
     * The default limit applies until setMax is called.
     */
    private int max = 50;

    private ConcurrentHashMap<String, Boolean> blacklisted = new ConcurrentHashMap<>();

    /**
     * 设置点击上限，小于等于 0 时关闭点击控制并清空黑名单。
     */
    public void setMax(int max) {
        this.max = max;
        if (this.max <= 0) {
            blacklisted.clear();
        }
    }

    public void recordClick(String network) {
        if (!isBlack(network) && max > 0) {
            // A network outside the five seeded keys has no entry and starts from 0. Example: with
            // max 50 and a stored count of 49, click becomes 50, so 50 >= 50 blacklists it. On
            // that branch the count itself is not written back.
            int click = clicks.get(network) == null ? 0 : clicks.get(network);
            click++;
            if (click >= max) {
                SelfAnalytics.reportBlackClick(new StatisticsData(network, max));
                // 拉入黑名单
                blacklisted.put(network, true);
                PrefUtils.setCommonSP(ContextUtils.application, "isBlack_" + network, true);
            } else {
                clicks.put(network, click);
                PrefUtils.setSubsSp(ContextUtils.application, "click_" + network, click);
            }
        }
    }

    public boolean isBlack(String network) {
        // The containsKey check keeps get from returning null, which would fail when unboxed.
        // Flags stay in the map when max is positive, so raising max above zero again restores any
        // flags set since the last clear.
        return (max > 0) && blacklisted.containsKey(network) && blacklisted.get(network);
    }

    @Override
    public void onNewDay() {
        clicks.put("admob", 0);
        clicks.put("googleadx", 0);
        clicks.put("baidu", 0);
        clicks.put("mopub", 0);
        clicks.put("facebook", 0);
    }
}
