/*
 * Reads the tt app id, key, channel and version from GameSdk's app info.
 */
package com.branefen.core

object TtInfoHelper {
    /**
     * JvmStatic lets Java callers use these as static methods without going through INSTANCE.
     */
    @JvmStatic
    fun getTtAppId(): String? {
        return GameSdk.cmGameAppInfo.ttInfo.appId
    }

    @JvmStatic
    fun getTtAppKey(): String? {
        return GameSdk.cmGameAppInfo.ttInfo.appKey
    }

    @JvmStatic
    fun getTtChannel(): String? {
        return GameSdk.cmGameAppInfo.ttInfo.channel
    }

    @JvmStatic
    fun getTtVersion(): String? {
        return GameSdk.cmGameAppInfo.ttInfo.version
    }
}
