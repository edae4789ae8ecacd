/*
 * Gson reads the response's resp_common object into respCommon, which may be null.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class ResponseCommonData(
    @SerializedName("resp_common") val respCommon: CommonRes?
)
