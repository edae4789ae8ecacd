/*
 * Gson model of one classify tab: its categories, the sort_last_play flag, name and id, with
 * defaults used when a field is absent.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class GameClassifyTabInfo(
    @SerializedName("categories") val categories: List<CmGameCategoryInfo>? = null,
    @SerializedName("sort_last_play") val sortLastPlay: Boolean = false,
    @SerializedName("name") val name: String = "",
    @SerializedName("id") val id: String = ""
) {
    override fun toString(): String =
        "CmGameClassifyTabInfo(categories=$categories, sortLastPlay=$sortLastPlay, name=$name, id=$id)"
}
