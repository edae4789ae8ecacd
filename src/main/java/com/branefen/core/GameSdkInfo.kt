/*
 * Gson model of the game list under game_lists; isFromRemote has no SerializedName, so Gson maps
 * it by its field name.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class GameSdkInfo(
    @SerializedName("game_lists") val gameList: List<GameInfo>? = null,
    var isFromRemote: Boolean = false
) {
    override fun toString(): String =
        "CmGameSdkInfo(gameList=$gameList, isFromRemote=$isFromRemote)"
}
