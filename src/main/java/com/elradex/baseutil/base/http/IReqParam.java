package com.elradex.baseutil.base.http;

import java.util.Map;

/**
 * The parameters of an HttpUtil request.
 */
public interface IReqParam {
    Map<String, Object> getParams();
}
