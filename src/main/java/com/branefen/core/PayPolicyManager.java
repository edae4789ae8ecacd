/*
 * Decides whether a pay dialog may be shown for a product, using per-product policies fetched from
 * the server's /iap/policies endpoint. fetchPolicy sends the configured pay ids, and on a code-200
 * answer hands the JSON to savePolicy and parsePolicy, which turns each entry under data.policies
 * into a PolicyConfig held in policyCache. canShowPay checks a PolicyConfig against counters in
 * the "pay_policy" preferences and updates them as it goes, while recordShow counts an actual
 * show. Products without a policy get defaultConfig, whose switch is off.
 */
package com.branefen.core;

import com.elradex.baseutil.BasePolicyManager;
import com.elradex.baseutil.ContextUtils;
import com.elradex.baseutil.GroupManager;
import com.elradex.baseutil.PolicyParams;
import com.elradex.baseutil.base.http.HttpUtil;
import com.elradex.baseutil.base.util.LogUtils;
import com.elradex.baseutil.base.util.PrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPolicyManager extends BasePolicyManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PayPolicyManager instance = null;
    private PolicyConfig defaultConfig = new PolicyConfig();
    /**
     * Created lazily under the instance lock by getConfig or parsePolicy, whichever runs first.
     * Entries are added or replaced, never removed.
     */
    private volatile ConcurrentHashMap<String , PolicyConfig> policyCache;

    private PayPolicyManager() {
    }

    public static PayPolicyManager getInstance() {
        if(instance == null) {
            synchronized (PayPolicyManager.class) {
                if (instance == null) {
                    instance = new PayPolicyManager();
                }
            }
        }
        return instance;
    }

    public final PolicyConfig getConfig(String productId) {
        synchronized (this) {
            if(policyCache == null) {
                policyCache = new ConcurrentHashMap<>();
            }
        }
        PolicyConfig config = policyCache.get(productId);
        if(config == null) {
            // An unknown product gets the shared defaultConfig, whose showSwitch of 0 makes
            // canShowPay return ERROR_SWITCH_OFF.
            return defaultConfig;
        }
        return config;
    }

    /**
     * 按策略检查支付弹窗是否可以展示, 并更新展示频次计数
     */
    public final PayShowResult.Status canShowPay(String productId) {
        syncTime();
        PolicyConfig config = getConfig(productId);
        // Checks run in a fixed order, and the three rejections before the frequency logic leave
        // every counter untouched. showSwitch must be exactly 1. The show count must stay below
        // showMax when showMax is positive. At least showInterval ms must have passed since the
        // stored last show time.
        if (config.showSwitch != 1) {
            return PayShowResult.Status.ERROR_SWITCH_OFF;
        }
        int showTime = PrefUtils.getSP(getCountSP(), ContextUtils.application).getInt("pay_show_time_" +productId, 0);
        // pay_show_time_ grows only through recordShow, so showMax limits recorded shows, not
        // calls to this method.
        if (config.showMax > 0 && showTime >= config.showMax) {
            return PayShowResult.Status.ERROR_SHOWTIME_LIMIT;
        }
        long lastShowTime = PrefUtils.getSP(getCountSP(), ContextUtils.application).getLong("pay_last_show_time_" +productId, 0);
        if (System.currentTimeMillis() - lastShowTime < config.showInterval ) {
            return PayShowResult.Status.ERROR_SHOWGAP_LIMIT;
        }
        // The frequency counter starts at 1 and advances on each rejected call; a call is allowed
        // once it reaches showFrequency, and the counter then resets to 1. With showFrequency 3
        // and isFirstShow 0, call 1 is the first show and returns ERROR_NO_FIRST (1 to 2), call 2
        // returns ERROR_FREQUENCY_LIMIT (2 to 3), and call 3 returns OK (reset to 1); calls 6 and
        // 9 are OK the same way. A negative showFrequency blocks every later call.
        boolean m_first = PrefUtils.getSP(getCountSP(), ContextUtils.application).getBoolean("is_first_show_" +productId, true);
        int frequency = PrefUtils.getSP(getCountSP(), ContextUtils.application).getInt("pay_show_frequency_" +productId, 1);
        if(m_first) {
            // The first-show flag is cleared by the first call that passes the earlier checks,
            // whatever it returns. When isFirstShow is 1, that call returns OK without any
            // frequency check.
            PrefUtils.setSP(ContextUtils.application, getCountSP(), "is_first_show_" +productId, false);
            if(config.isFirstShow != 1) {
                // Increments unless already at showFrequency. With showFrequency 1 the counter
                // stays at 1, so the next call is allowed.
                if(frequency != config.showFrequency) {
                    PrefUtils.setSP(ContextUtils.application, getCountSP(), "pay_show_frequency_" + productId, frequency + 1);
                }
                return PayShowResult.Status.ERROR_NO_FIRST;
            }
        }else {
            if(!(config.showFrequency >= 0 && frequency >= config.showFrequency)) {
                PrefUtils.setSP(ContextUtils.application, getCountSP(), "pay_show_frequency_" + productId, frequency + 1);
                return PayShowResult.Status.ERROR_FREQUENCY_LIMIT;
            }
        }
        // Every OK, including an allowed first show, resets the counter to 1.
        PrefUtils.setSP(ContextUtils.application, getCountSP(), "pay_show_frequency_" + productId,  1);
        return PayShowResult.Status.OK;
    }

    /**
     * Adds one to the per-product show count that canShowPay compares with showMax. It is separate
     * from canShowPay, so a dialog that is checked but not shown does not count toward showMax.
     */
    public final void recordShow(String productId) {
        int showTime = PrefUtils.getSP(getCountSP(), ContextUtils.application).getInt("pay_show_time_" +productId, 0);
        PrefUtils.setSP(ContextUtils.application, getCountSP(), "pay_show_time_" + productId,
                showTime + 1);
    }

    @Override
    protected void fetchPolicy() {
        // Joins PaySdk.payIds with commas, so ["a", "b"] gives "a,b", and sends them with the
        // group JSON and the policy preferences name.
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<PaySdk.payIds.size(); i++) {
            if(i > 0) {
                sb.append(",");
            }
            sb.append(PaySdk.payIds.get(i));
        }
        HttpUtil util = new HttpUtil(PaySdk.baseUrl + "/iap/policies", HttpUtil.RequestMethod.GET);
        util.setParams(new PolicyParams(GroupManager.getInstance().getGroupsJson(),getPolicySP(), sb.toString()));
        util.setRespCallback(new HttpUtil.RespCallback() {
            @Override
            public void onError(int errorCode, Throwable e) {
                // A failed request goes straight to delayFetchPolicy. A response reaches the same
                // call at the end of onSuccess even when code is not 200 or the JSON does not
                // parse.
                delayFetchPolicy();
            }

            @Override
            public void onSuccess(int code, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.optInt("code") == 200) {
                        // first_get_policy keeps the time of the first accepted policy. It is
                        // written only while the stored value is 0 or below, so later successes
                        // leave it unchanged.
                        long lastTime = PrefUtils.getSP(getPolicySP(), ContextUtils.application).getLong("first_get_policy", 0);
                        if (lastTime <= 0) {
                            PrefUtils.setSP(ContextUtils.application, getPolicySP(), "first_get_policy", System.currentTimeMillis());
                        }
                        savePolicy(json);
                        parsePolicy(json);
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
                delayFetchPolicy();
            }
        });
        util.execute(true);
    }

    @Override
    protected String getCountSP() {
        // Preferences file holding the per-product counters that canShowPay and recordShow read
        // and write.
        return "pay_policy";
    }


    @Override
    protected String getPolicySP() {
        // Preferences file for policy data, where fetchPolicy also stores first_get_policy.
        return "pay_policy_cache";
    }


    @Override
    protected void parsePolicy(String json) {
        synchronized (this) {
            if(policyCache == null) {
                policyCache = new ConcurrentHashMap<>();
            }
        }
        try {
            // Expects {"data": {"policies": {productId: {...}}}}. Each product id becomes a
            // PolicyConfig, replacing any earlier entry with that id, and ids absent from this
            // JSON keep their old config. A missing data or policies object, or a string that is
            // not JSON, ends in the catch; entries put before that point stay.
            JSONObject object = new JSONObject(json);
            JSONObject data = object.optJSONObject("data");
            JSONObject policies = data.optJSONObject("policies");
            Iterator<String> it = policies.keys();
            while (it.hasNext()) {
                String productId = it.next();
                policyCache.put(productId, new PolicyConfig(policies.optJSONObject(productId)));
            }
        } catch (Exception e) {
            LogUtils.w(e);
        }
    }

    /**
     * Per-product dialog policy. Both constructors start from the same defaults: switch off, no
     * first-show exception, showFrequency 999, showMax 1 and showInterval 999 ms, so canShowPay
     * rejects a product whose config keeps them.
     */
    public static final class PolicyConfig {
        public int dialogStyle;
        public int iapPlanId;

        public String originalProductId;
        public String saleProductId;
        public ArrayList<String> listItems;
        public String purchaseButton;
        public String tips;
        /** 是否是首次展示(1是0否)无频次限制*/
        int isFirstShow;
        /** 展示频次 */
        int showFrequency ;
        /** 产品类型:inapp/subs. */
        String productType;
        /** 是否展示(1是0否, 其它数值默认为不展示) */
        int showSwitch;
        /** 最多展示次数 <= 0 不限制 */
        int showMax;
        /** 最小展示间隔(毫秒) */
        int showInterval;
        private int iapConfigId;
        private int iapGroupId;
        public PolicyConfig() {
            dialogStyle = 0;
            productType = "";
            saleProductId = "";
            showSwitch = 0;

            isFirstShow = 0;
            showFrequency = 999;
            showMax = 1 ;
            showInterval = 999;

            originalProductId = "";
            listItems = new ArrayList<>();
            purchaseButton = "";
            tips = "";

            iapGroupId = 0;
            iapPlanId = 0;
            iapConfigId = 0;
        }

        /**
         * Ids come from the top level; show and dialog settings come from the nested iap_config
         * object. Each missing key falls back to the same default as the no-arg constructor, and
         * without iap_config all of those defaults stay.
         */
        public PolicyConfig(JSONObject object) {
            dialogStyle = 0;
            productType = "";
            saleProductId = "";
            showSwitch = 0;
            isFirstShow = 0;
            showFrequency = 999;
            showMax = 1 ;
            showInterval = 999;
            originalProductId = "";
            listItems = new ArrayList<>();
            purchaseButton = "";
            tips = "";
            iapGroupId = 0;
            iapPlanId = 0;
            iapConfigId = 0;
            // Any exception while reading is logged, and fields not yet read keep their defaults.
            try {
                iapGroupId = object.optInt("iap_group_id");
                iapPlanId = object.optInt("iap_plan_id");
                iapConfigId = object.optInt("iap_config_id");
                JSONObject config = object.optJSONObject("iap_config");
                if(config != null) {
                    showSwitch = config.optInt("show_switch", 0);

                    isFirstShow = config.optInt("is_first_show", 0);
                    showFrequency = config.optInt("show_frequency", 999);

                    showMax = config.optInt("show_max", 1);
                    showInterval = config.optInt("show_interval", 999);

                    dialogStyle = config.optInt("dialog_style", 0);
                    productType = config.optString("product_type", "");
                    saleProductId = config.optString("sale_product_id", "");

                    originalProductId = config.optString("original_product_id", "");
                    JSONArray items = config.optJSONArray("list_items");
                    if(items != null) {
                        for(int j=0; j<items.length(); j++) {
                            listItems.add(items.getString(j));
                        }
                    }
                    purchaseButton = config.optString("purchase_button", "");
                    tips = config.optString("tips", "");
                }
            } catch (Exception e) {
                LogUtils.w("PayLog", e);
            }
        }
    }
}
