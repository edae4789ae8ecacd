/*
 * Gson model for a game token and its expire_time, which default to null and 0.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class GameTokenBean(@SerializedName("game_token")var game_token:String? = null,
                         @SerializedName("expire_time")var expire_time:Long = 0)
