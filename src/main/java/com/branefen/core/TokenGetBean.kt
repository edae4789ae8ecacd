/*
 * Mutable Gson model of token, channel_id list and app_id, all nullable, with app_id given a
 * default.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

internal data class TokenGetBean(
        @SerializedName("token") var token: String? = null,
        @SerializedName("channel_id") var channel_id: List<String>? = null,
        @SerializedName("app_id") var app_id: String? = "your_app_id")
