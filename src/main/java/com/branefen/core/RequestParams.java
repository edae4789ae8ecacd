/*
 * Builds the parameter map for the SDK's HTTP requests. The short constructor, used through
 * Builder for product queries, carries a context and optional type; the long one carries a
 * purchase's signature, data, payId and planId for verification. getParams always sends pkg, adds
 * type when set, and stops there when skipDetails is on. Otherwise it adds app and device fields
 * and each purchase field that is set.
 */
package com.branefen.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elradex.baseutil.base.http.IReqParam;
import com.elradex.baseutil.base.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public final class RequestParams implements IReqParam {
    /** Field : payId */
    private String payId = "";
    /** Field : type(inapp/subs) */
    public String type;
    /** Field : context */
    private Context context;
    /** Field : productId */
    private String productId;
    /** Field : skipDetails(是否只发送基础参数) */
    private boolean skipDetails = false;
    /** Field : dataSignature(支付成功后返回的DataSignature) */
    private String signature;
    /** Field : purchaseData(支付成功后返回的PurchaseData) */
    private String purchaseData;
    /** planId */
    private int planId;

    public RequestParams(Context context) {
        this.context = context;
    }

    /**
     * Static setter that returns the value it stored; queryProducts uses it so only pkg and type
     * are sent.
     */
    public static boolean setSkipDetails(RequestParams params, boolean skipDetails) {
        params.skipDetails = skipDetails;
        return skipDetails;
    }

    public RequestParams(Context context, String signature, String purchaseData, String
            payId, int planId) {
        this.context = context;
        this.signature = signature;
        this.purchaseData = purchaseData;
        this.payId = payId;
        this.planId = planId;
    }

    /**
     * 构建网络请求参数
     */
    @Override
    public final Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        // The version code is read even when skipDetails keeps it out of the map.
        int versionCode = SdkUtils.getAppVerCode(context);
        String packageName = SdkUtils.getPackageName(context);
        params.put("pkg", packageName);
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (skipDetails) {
            return params;
        }
        params.put("v", versionCode);
        params.put("sv", 3);
        params.put("c", SdkUtils.getCountry(context));
        params.put("model", Build.MODEL);
        params.put("tz", SdkUtils.getCurrentTimeZone());
        if (!TextUtils.isEmpty(this.productId)) {
            params.put("product_id", this.productId);
        }
        if (!TextUtils.isEmpty(this.signature)) {
            params.put("data_signature", this.signature);
        }
        if (!TextUtils.isEmpty(this.purchaseData)) {
            params.put("purchase_data", this.purchaseData);
        }
        if (!TextUtils.isEmpty(this.payId)) {
            params.put("pay_id", this.payId);
        }
        // planId is sent only when positive, so 0 omits iap_plan_id. payId starts as an empty
        // string, so it is omitted unless a constructor set it.
        if (this.planId > 0) {
            params.put("iap_plan_id", this.planId);
        }
        params.put("android_id", SdkUtils.getAndroidId(context));
        return params;
    }

    /**
     * Exposes params directly; queryProducts sets type on it before passing it to HttpUtil.
     */
    public static final class Builder {
        public RequestParams params;

        public Builder(Context context) {
            this.params = new RequestParams(context);
        }
    }
}
