package com.branefen.core

/**
 * Only the setters are synchronized; the getters read without locking.
 */
object GameCache {

    private var gameList: GameSdkInfo? = null
    private var categories: CategoryListResult? = null

    // A non-empty result replaces the cached one only if nothing is cached yet or it came from remote
    @Synchronized
    fun setGameList(incoming: GameSdkInfo?) {
        if (incoming == null) return
        val list = incoming.gameList
        // Ignoring empty input means an empty response never wipes a cached list.
        if (list.isNullOrEmpty()) return
        if (gameList == null || incoming.isFromRemote) {
            gameList = incoming
        }
    }

    fun getGameList(): GameSdkInfo? = gameList

    // A non-empty result replaces the cached one only if nothing is cached yet or it came from remote
    @Synchronized
    fun setCategories(incoming: CategoryListResult?) {
        if (incoming == null) return
        val tabs = incoming.tabs
        if (tabs.isNullOrEmpty()) return
        // A local result cannot overwrite data that came from remote.
        if (categories == null || incoming.isFromRemote) {
            categories = incoming
        }
    }

    fun getCategories(): CategoryListResult? = categories
}
