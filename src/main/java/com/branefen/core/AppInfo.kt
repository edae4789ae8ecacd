package com.branefen.core

/**
 * What the app hands to GameSdk.init: its id with the game service, the service's base URL (the
 * account requests go there), its channel, options, and the ids of the bundled third-party
 * game-ad account (ttInfo).
 */
class AppInfo @JvmOverloads constructor(
    var appId: String? = null,
    var baseUrl: String? = null,
    var channel: String? = null
) {
    var options: Any? = null
    var ttInfo: TtInfo = TtInfo()

    class TtInfo {
        var appId: String? = null
        var appKey: String? = null
        var channel: String? = null
        var version: String? = null
    }

    override fun toString(): String = "CmGameAppInfo(appId=$appId, baseUrl=$baseUrl, channel=$channel)"
}
