/*
 * Records which game was played last and when, mapped by Gson from "id" and "lastTime".
 */
package com.branefen.core

import com.google.gson.annotations.SerializedName

class LastPlayedInfo {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("lastTime")
    var lastTime: Long = 0
}
