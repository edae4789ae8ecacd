/*
 * Sends banner, rewarded and interstitial events as AdActionEvent reports. Each report combines
 * the caller's game name, ad unit id and event code with a fixed set of labels for that ad kind.
 */
package com.branefen.core

import kotlin.jvm.JvmStatic

object AdReporter {
    fun reportBannerEvent(gameName:String, adId:String, eventType: Byte){
        AdActionEvent().report(gameName, adId, "", eventType, "H5游戏banner", gameName, "Banner", "AbMob")
    }

    @JvmStatic
    fun reportRewardEvent(gameName:String, adId:String, eventType: Byte){
        AdActionEvent().report(gameName, adId, "", eventType, "游戏激励视频", gameName, "激励视频", "AbMob")
    }

    @JvmStatic
    fun reportInterstitialEvent(gameName:String, adId:String, eventType: Byte){
        AdActionEvent().report(gameName, adId, "", eventType, "游戏插屏", gameName, "插屏", "AbMob")
    }
}
