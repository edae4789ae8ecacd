/*
 * Holds one game category read from JSON via Gson; its strings default to empty, and the show
 * limit and game id list stay null when absent.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class CmGameCategoryInfo(
    @SerializedName("name") val name: String = "",  // 游戏分类名称
    @SerializedName("id") val id: String = "",  // 类别id
    @SerializedName("go_to") val goTo: String = "",
    @SerializedName("back_to") val backTo: String = "",
    @SerializedName("max_show_number") var maxShowNumber: Int? = null,  // 最多显示的游戏数量
    @SerializedName("game_ids") val gameIds: List<String>? = null
)
