/*
 * Gson model for a login response: a user, that user's attributes, a second user record, and the
 * result of a binding step, mapped from snake_case keys.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class LoginInfoBean(
    @SerializedName("user_info") var userInfo: UserInfoBean,
    @SerializedName("user_attrs") var userAttrs: UserAttrsBean,
    @SerializedName("another_user") var anotherUser: UserInfoBean,
    @SerializedName("bind_ret") var bindRet: Int,
    @SerializedName("bind_error") var bindError: String,
    @SerializedName("bind_token") var bindToken: String
)
