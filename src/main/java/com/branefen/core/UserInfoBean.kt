/*
 * Gson model of a user profile; qq, wechat and mobile are nullable and hold linked account data,
 * while isNewUser and isTourist are Int flags. token is the only var, so it can be replaced after
 * parsing.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class UserInfoBean(
        @SerializedName("uid") val uid: Long, @SerializedName("token") var token: String,
        @SerializedName("username") val userName: String,
        @SerializedName("register_time") val registerTime: String, @SerializedName("avatar_url") val avatarUrl: String,
        @SerializedName("sex") val sex: Int,
        @SerializedName("qq") val qq: ThirdLoginBean?,
        @SerializedName("wechat") val wechat: ThirdLoginBean?,
        @SerializedName("mobile") val mobile: MobileBean?,
        @SerializedName("is_new_user") val isNewUser: Int,
        @SerializedName("is_tourist") val isTourist: Int //是否是游客
)
