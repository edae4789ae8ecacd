/*
 * Holds two ad delay settings mapped through Gson, with defaults of 2 and 1.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class H5GameADConfig(
    @SerializedName("firstinteractiondelay") var firstinteractiondelay:Int = 2,
    @SerializedName("dailydelay") var dailydelay:Int = 1,
)
