package com.branefen.core

/**
 * These are static accessors for Java callers. Each call reads ttInfo again, so it returns the
 * current value.
 */
object TtInfoHelper {
    @JvmStatic
    fun getTtAppId(): String? {
        return CmGameSdk.cmGameAppInfo.ttInfo.appId
    }

    @JvmStatic
    fun getTtAppKey(): String? {
        return CmGameSdk.cmGameAppInfo.ttInfo.appKey
    }

    @JvmStatic
    fun getTtChannel(): String? {
        return CmGameSdk.cmGameAppInfo.ttInfo.channel
    }

    @JvmStatic
    fun getTtVersion(): String? {
        return CmGameSdk.cmGameAppInfo.ttInfo.version
    }
}
