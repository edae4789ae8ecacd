/*
 * Gson model for a masked mobile number and an integer verification flag.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class MobileBean(
    @SerializedName("masked_mobile") var maskedMobile: String,
    @SerializedName("is_verified") var isVerified: Int
)
