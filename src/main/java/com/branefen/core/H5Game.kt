/*
 * Holds an H5 game's launch URL and resource package settings read from JSON; buildUrl turns the
 * stored URL into the one to load.
 */
package com.branefen.core

import android.util.Log

import com.google.gson.annotations.SerializedName

data class H5Game(
    @SerializedName("h5_game_url")
    var h5_game_url: String = "",
    // h5游戏的版本号
    @SerializedName("h5_game_ver")
    var h5_game_ver: String = "",

    @SerializedName("pkg_root_url")
    var pkg_root_url: String? = "",

    // h5游戏资源包版本名
    @SerializedName("pkg_ver")
    var pkg_ver: String? = "",
    @SerializedName("game_channel_id")
    var game_channel_id: String? = "",

    @SerializedName("back_position")
    var back_position: Int = 1,

    // h5游戏 激励视频id
    @SerializedName("rewardvideoid")
    var rewardvideoid: String? = "",
) {

    fun buildUrl(): String {
        val tag = "&platform=${GameSdk.sdkTag}&appid=${GameSdk.cmGameAppInfo.appId}"
        val tagId = "region=${GameSdk.region}"
        // Any region=oversea or region=cn in the stored URL is rewritten to the current SDK
        // region.
        val url = h5_game_url.replace("region=oversea", tagId).replace("region=cn",tagId)

        // Example: "h/g?x=1" has no region, so it becomes "h/g?x=1&region=R&platform=T&appid=A"; a
        // URL already holding region= only gets the platform and app id tag.
        return if (url.contains("region="))  {
            Log.d("gamesdk_start","game url : $url")
            url + tag
        }
        else if (url.contains("?"))
            url + "&" + tagId + tag
        else
            url + "?" + tagId + tag
    }
}
