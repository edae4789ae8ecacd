/*
 * Gson model holding the nullable refresh_token field of a response.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

internal data class RefreshTokenBean(
        @SerializedName("refresh_token") val refreshToken: String?)
