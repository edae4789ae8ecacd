package com.branefen.core

/**
 * Only the setters are synchronized; the getters read without locking.
 */
object GameCache {

    private var gameList: GameListResult? = null
    private var categories: CategoryListResult? = null

    // A non-empty result replaces the cached one only if nothing is cached yet or it came from remote
    @Synchronized
    fun setGameList(incoming: GameListResult?) {
        if (incoming == null) return
        val list = incoming.getGameList()
        // Ignoring empty input means an empty response never wipes a cached list.
        if (list.isNullOrEmpty()) return
        if (gameList == null || incoming.getFromRemote()) {
            gameList = incoming
        }
    }

    fun getGameList(): GameListResult? = gameList

    // A non-empty result replaces the cached one only if nothing is cached yet or it came from remote
    @Synchronized
    fun setCategories(incoming: CategoryListResult?) {
        if (incoming == null) return
        val tabs = incoming.getTabs()
        if (tabs.isNullOrEmpty()) return
        // A local result cannot overwrite data that came from remote.
        if (categories == null || incoming.isFromRemote()) {
            categories = incoming
        }
    }

    fun getCategories(): CategoryListResult? = categories
}
