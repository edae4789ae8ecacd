/*
 * Gson model of the common response header: ret defaults to -100 and the other fields to empty
 * strings when no value is passed.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class CommonRes(
        @SerializedName("ret") val ret: Int = -100,
        @SerializedName("msg") val msg: String = "",
        @SerializedName("request_id") val requestId: String = "",
        @SerializedName("retry_ms") val retryMs: String = "",
        @SerializedName("echo_token") val echoToken: String = "")
