/*
 * Builds the shared parameters that createPostRequest sends as a post body, refilling the
 * inherited params map on each call so the token and timestamp are current.
 */
package com.branefen.core

class CommonParams : RequestParamsHolder() {
    override fun getParamsString(): String {
        val context = AppConfig.getContext()
        params["app_id"] = AppConfig.getAppId()
        params["device_id"] = DeviceUtils.getDeviceId(context)
        params["client_ver"] = VersionUtils.getVersionCode(context).toString()
        params["client_cn"] = ""
        params["client_iid"] = AppConfig.getIid()
        // Empty when no one is logged in.
        params["token"] = AccountManager.getBizToken()
        params["uid"] = AppConfig.getUid().toString()
        // Unix time in seconds, e.g. 1234567 ms becomes "1234".
        params["echo_token"] = (System.currentTimeMillis() / 1000).toString()
        params["access_key"] = accessKey

        return params.toString()
    }

    companion object {
        const val accessKey = "YOUR_ACCESS_KEY"
    }
}
