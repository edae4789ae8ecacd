package com.branefen.core

import com.google.gson.annotations.SerializedName

/**
 * No defaults here, so keys missing from the JSON can leave these non-null fields null.
 */
data class LoginInfoBean(
    @SerializedName("user_info") var userInfo: UserInfo,
    @SerializedName("user_attrs") var userAttrs: UserAttrs,
    @SerializedName("another_user") var anotherUser: UserInfo,
    @SerializedName("bind_ret") var bindRet: Int,
    @SerializedName("bind_error") var bindError: String,
    @SerializedName("bind_token") var bindToken: String
)
