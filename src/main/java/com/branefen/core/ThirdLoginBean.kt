/*
 * Gson model of a linked third-party account's nickname and avatar URL.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class ThirdLoginBean(
        @SerializedName("nickname") val nickName: String,
        @SerializedName("avatar_url") val avatarUrl: String)
