package com.elradex.baseutil;

import com.elradex.baseutil.base.http.IReqParam;
import com.elradex.baseutil.base.util.PrefUtils;
import com.elradex.baseutil.base.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of a policy request: the app, the test groups, the product ids, and when a policy
 * was first received (from the policy preferences file; 0 if never).
 */
public class PolicyParams implements IReqParam {
    private final String groupsJson;
    private final String policySp;
    private final String payIds;

    public PolicyParams(String groupsJson, String policySp, String payIds) {
        this.groupsJson = groupsJson;
        this.policySp = policySp;
        this.payIds = payIds;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("pkg", SdkUtils.getPackageName(ContextUtils.application));
        params.put("v", SdkUtils.getAppVerCode(ContextUtils.application));
        params.put("c", SdkUtils.getCountry(ContextUtils.application));
        params.put("groups", groupsJson);
        params.put("pay_ids", payIds);
        params.put("first_get_policy",
                PrefUtils.getSP(policySp, ContextUtils.application).getLong("first_get_policy", 0));
        return params;
    }
}
