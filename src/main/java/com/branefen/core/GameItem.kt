/*
 * A Gson-mapped entry for one game row, which carries its display and navigation strings and an
 * optional nested GameInfo.
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

class GameItem {

    @SerializedName("isLastPlayed")
    var lastPlayed: Boolean = false

    @SerializedName("type")
    var type: Int = 0

    
    @SerializedName("gameInfo")
    var gameInfo: GameInfo? = null

    @SerializedName("uuid")
    var uuid: String = ""

    @SerializedName("title")
    var title: String = ""

    @SerializedName("goTo")
    var goTo: String = ""

    @SerializedName("backTo")
    var backTo: String = ""

    @SerializedName("categoryId")
    var categoryId: String = ""

    companion object {
        /**
         * Unlike the other two constants, this one is a String, so it cannot be compared directly
         * with the Int type field.
         */
        const val TYPE_NORMAL = "normal"
        const val TYPE_WEB = 2
        const val TYPE_GAME = 1
    }
}
