/*
 * Supplies the token endpoint, choosing the Chinese or overseas host from RegionUtils.
 */
package com.branefen.core

import android.util.Log

object TokenUrlProvider {
   
    /**
     * A getter rather than a stored value, so the region is checked again and logged on every
     * read.
     */
    val tokenUrl: String
        get() = if (RegionUtils.isChinaRegion()) {
            Log.d("gamesdk_start", "token used zh")
            "https://gamepay.pay-vendor.example/v1/thirdgame/getToken"
        } else {
            Log.d("gamesdk_start", "token used oversea")
            "https://game.sdk-vendor.example/v1/thirdgame/getToken"
        }
}
