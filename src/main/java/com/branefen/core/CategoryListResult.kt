/*
 * Holds the parsed list of game category tabs together with a flag recording whether the data came
 * from the network.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

data class CategoryListResult(
    var isFromRemote: Boolean = false,

    @SerializedName("tabs")
    var tabs: List<GameClassifyTabInfo>? = null
) {
    /**
     * Prints both fields under a fixed label string.
     */
    override fun toString(): String {
        return "CmGameClassifyTabsInfo(isFromRemote=$isFromRemote, tabs=$tabs)"
    }
}
