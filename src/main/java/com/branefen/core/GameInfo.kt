/*
 * Holds one game's data read from JSON via Gson, and nests its category, H5 game and ad settings.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; the three flags
 * without a serialized name are matched by their field names.
 */
data class GameInfo(
    @SerializedName("game_id") var gameId: String? = "",
    @SerializedName("game_id_server") var gameIdServer: Int = 0,
    @SerializedName("isBQGame") var isBQGame: Boolean = false,
    @SerializedName("game_name") var gameName: String? = "",
    @SerializedName("game_icon_url") var iconUrl: String? = "",
    var isLastPlayed: Boolean = false,
    var isNew: Boolean = false,
    var isRecommend: Boolean = false,
    @SerializedName("type") var type: Int = 1,
    @SerializedName("cat_cfg") var catCfg: CategoryConfig? = null,
    @SerializedName("h5Game") var h5Game: H5Game? = null,
    @SerializedName("h5GameADConfig") var h5GameADConfig: H5GameADConfig = H5GameADConfig(),
    @SerializedName("game_type") var gameType: String? = "",
    @SerializedName("haveSetState") var haveSetState: Boolean? = false
)
