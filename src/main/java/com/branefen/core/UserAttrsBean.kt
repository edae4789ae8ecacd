/*
 * Gson model of a user's coin and playtime counters (current coins, today and total); each field
 * defaults to 0 when no value is passed.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class UserAttrsBean(
        @SerializedName("coin") val coin: Int = 0,
        @SerializedName("today_coin") val todayCoin: Int = 0,
        @SerializedName("total_coin") val totalCoin: Int = 0,
        @SerializedName("today_playtime") val todayPlayTime: Int = 0,
        @SerializedName("total_playtime") val totalPlayTime: Int = 0)
