/*
 * Builds the flat row list for a game tab, in which each category's title row is followed by its
 * game rows, and reorders that list when recently played games are promoted. load first indexes
 * the games by id. It then either puts every game under one "normal" category, or stores one title
 * row and the resolved game rows for each configured category, recording category order and
 * display limits. allNodes walks categoryOrder to flatten the shared maps. getLastPlayedNodes
 * mutates those maps in place, and copy makes a separate instance through a JSON round-trip.
 */
package com.branefen.core

import android.text.TextUtils
import android.util.Log
import java.util.UUID

class GameClassifyManager{ // 缓存所有分类节点
    /**
     * Set only by load from the tab's sortLastPlay; while it is false, getLastPlayedNodes returns
     * null without touching any row.
     */
    val isShowLastPlay get() = showLastPlay
    private var showLastPlay = false

    /**
     * Carries the generic type copy needs to deserialize the JSON back into a GameClassifyManager.
     */
    internal class GameClassifyTypeToken : JsonTypeToken<GameClassifyManager?>()



    /**
     * Game rows (type 2) keyed by category id; the display order comes from categoryOrder, not
     * from this map.
     */
    private val nodesByCategory: MutableMap<String?, MutableList<GameItem>> = LinkedHashMap()

    /**
     * Maximum row count per category, stored only when the id is non-empty and maxShowNumber is
     * present; read only while promoting played games.
     */
    private val categoryLimits: MutableMap<String, Int> = LinkedHashMap()

    /**
     * At most one title row (type 1) per category id.
     */
    private val nodesByKey: MutableMap<String?, GameItem> = LinkedHashMap()

    /**
     * Category ids in first-seen order without duplicates, whether the id arrived through addNode
     * or putNode.
     */
    private val categoryOrder: MutableList<String?> = ArrayList()


    // 添加节点
    fun addNode(gameClassifyNode: GameItem) {
        /**
         * An existing category gets the row appended; a new category gets a fresh list and is
         * registered in categoryOrder. For example, three games in "normal" give one list of three
         * and an order of ["normal"].
         */
        if (nodesByCategory.containsKey(gameClassifyNode.categoryId)) {
            val nodes = nodesByCategory[gameClassifyNode.categoryId]
            nodes?.add(gameClassifyNode)
            if (nodes != null) {
                nodesByCategory[gameClassifyNode.categoryId] = nodes
            }
        } else {
            val nodes: MutableList<GameItem> = ArrayList<GameItem>()
            nodes.add(gameClassifyNode)
            nodesByCategory[gameClassifyNode.categoryId] = nodes
            addCategoryKey(gameClassifyNode)
        }
    }

    private fun addCategoryKey(node: GameItem) {
        if (!categoryOrder.contains(node.categoryId)) {
            categoryOrder.add(node.categoryId)
        }
    }

    /**
     * A null or empty category, or a null limit, leaves categoryLimits unchanged.
     */
    private fun setCategoryLimit(category: String?, limit: Int?) {
        if (!TextUtils.isEmpty(category) && limit != null) {
            categoryLimits[category!!] = limit
        }
    }


    /**
     * A second title for the same id replaces the first but keeps the category's original position
     * in the order.
     */
    fun putNode(gameClassifyNode: GameItem) {
        if (nodesByKey.containsKey(gameClassifyNode.categoryId)) {
            val nodes =
                nodesByKey[gameClassifyNode.categoryId]
            if (nodes != null) {
                nodesByKey[gameClassifyNode.categoryId] = gameClassifyNode
            }
        } else {
            nodesByKey[gameClassifyNode.categoryId] = gameClassifyNode
            addCategoryKey(gameClassifyNode)
        }
    }

    /**
     * Example: order [A, B], where A has a title and games a1 and a2, and B has only a title,
     * yields [A, a1, a2, B]; a category whose title was skipped contributes only its games.
     */
    val allNodes: MutableList<GameItem>
        get() {
            val allNodes =
                mutableListOf<GameItem>()
            for (key in categoryOrder) {
                val node = nodesByKey[key]
                if (node != null) {
                    allNodes.add(node)
                }
                val classifyNodes = nodesByCategory[key]
                if (classifyNodes != null) {
                    allNodes.addAll(classifyNodes)
                }
            }
            return allNodes
        }

    /**
     * 加载数据
     */
    fun load(
        gameList: List<GameInfo>,
        classifyTab: GameClassifyTabInfo
    ): GameClassifyManager? {
        // Must run before the categories are processed, because game ids are resolved through
        // gameInfoById.
        indexGameInfos(gameList)
        this.showLastPlay = classifyTab.sortLastPlay
        val classifyList = classifyTab.categories
        // With no categories, every game becomes a type 2 row in "normal" with no title row and no
        // limit.
        if (classifyList.isNullOrEmpty()) {
            for (info in gameList) {
                val normalNode = GameItem()
                normalNode.gameInfo = info
                normalNode.type = 2
                normalNode.categoryId = "normal"
                // Each row gets a fresh random uuid, which GameDiffCallback uses as identity, so
                // reloading the same game produces a new uuid.
                normalNode.uuid = UUID.randomUUID().toString()
                this.addNode(normalNode)
            }
        } else {
            for (classifyInfo in classifyTab.categories?: listOf()) {
                // A category with an empty name gets no title row and no limit, but its games are
                // still added.
                if (classifyInfo.name.length > 0) {
                    val titleNode = GameItem()
                    titleNode.title = classifyInfo.name
                    titleNode.type = 1
                    titleNode.categoryId = classifyInfo.id
                    titleNode.uuid = UUID.randomUUID().toString()
                    this.putNode(titleNode)
                    this.setCategoryLimit(classifyInfo.id, classifyInfo.maxShowNumber)
                }
                if (classifyInfo.gameIds != null) {
                    // Ids missing from the game list are skipped; an id listed twice produces two
                    // rows.
                    for (gameId in classifyInfo.gameIds) {
                        val gameInfo = gameInfoById[gameId]
                        if (gameInfo != null) {
                            val childNode = GameItem()
                            childNode.gameInfo = gameInfo
                            childNode.type = 2
                            childNode.goTo = classifyInfo.goTo
                            childNode.backTo = classifyInfo.backTo
                            childNode.categoryId = classifyInfo.id
                            childNode.uuid = UUID.randomUUID().toString()
                            addNode(childNode)
                        }
                    }
                }
            }
        }
        return this
    }

    /**
     * Cleared and refilled on every load.
     */
    private var gameInfoById: MutableMap<String, GameInfo> = LinkedHashMap()

    private fun indexGameInfos(gameList: List<GameInfo>): MutableMap<String, GameInfo> {
        gameInfoById.clear()
        for (info in gameList) {
            // Entries without an id are skipped; for a repeated id the later entry wins.
            if (!TextUtils.isEmpty(info.gameId)) {
                gameInfoById[info.gameId!!] = info
            }
        }
        return gameInfoById
    }

    /**
     * 把最近玩过的游戏节点移动到其 go_to 分组
     */
    fun getLastPlayedNodes(playGameList: List<LastPlayedInfo>): MutableList<GameItem>? {
        if (!this.showLastPlay) {
            logMessage("当前tab最近常玩功能未开启！")
            return null
        }
        val lastNodes: MutableList<GameItem> = ArrayList()
        for (playedGame in playGameList) {
            // For each played entry, every category is scanned. Only rows that have a go_to are
            // candidates, and their lastPlayed flag is reset as they are visited.
            for (key in categoryOrder) {
                val classifyNodes = nodesByCategory[key]
                if (classifyNodes != null) {
                    for (childNode in classifyNodes) {
                        if (TextUtils.isEmpty(childNode.goTo)) {
                            logMessage(childNode.gameInfo?.gameName + " of go_to is null")
                            continue
                        }
                        childNode.lastPlayed = false
                        if (childNode.gameInfo != null && playedGame.id == childNode.gameInfo?.gameId) {
                            logMessage(childNode.gameInfo?.gameName + " of go_to last paly")
                            lastNodes.add(childNode)
                        }
                    }
                }
            }
        }

        if (lastNodes.size > 0) {
            for (lastNode in lastNodes) {
                // Detaches the row from the category it currently sits in before re-inserting it
                // elsewhere.
                var nodes = nodesByCategory[lastNode.categoryId]
                if (nodes != null) {
                    logMessage(
                        lastNode.gameInfo?.gameName + " move before size is " + nodes.size + " category:" + lastNode.categoryId
                    )
                    nodes.remove(lastNode)
                    logMessage(
                        lastNode.gameInfo?.gameName + " move after size is " + nodes.size
                    )
                }

                // When go_to names a category that has a title but no game list, an empty list is
                // created for it; when neither exists, the row removed above is not added back
                // anywhere.
                nodes = nodesByCategory[lastNode.goTo]
                    ?: if (nodesByKey.containsKey(lastNode.goTo)) ArrayList<GameItem>().also { nodesByCategory[lastNode.goTo] = it } else null
                if (nodes != null) {
                    lastNode.categoryId = lastNode.goTo
                    lastNode.lastPlayed = true
                    logMessage(
                        lastNode.gameInfo?.gameName + " add before size is " + nodes.size + " cayegory:" + lastNode.goTo
                    )
                    // Each promoted row is inserted at the front, so played entries [x, y] that
                    // share one target end up ordered [y, x, ...].
                    nodes.add(0, lastNode)
                    logMessage(
                        lastNode.gameInfo?.gameName + " add after size is " + nodes.size
                    )
                    val maxShowNumber = categoryLimits[lastNode.categoryId]
                    // Example: with a limit of 4, the list grows to 5 after the insert, so its
                    // last row is removed. That row moves to its back_to category only when that
                    // category has a list and either has no limit or has room; otherwise it is
                    // dropped.
                    if (maxShowNumber != null && maxShowNumber < nodes.size) {
                        // 超出上限时移出分组末尾的节点，尝试放回其 back_to 分组
                        val lastShowNode = nodes.removeAt(nodes.size - 1)
                        val isOk = lastShowNode.backTo.length > 0
                        if (isOk) {
                            val backNodes = nodesByCategory[lastShowNode.backTo]
                            if (backNodes != null) {
                                lastShowNode.categoryId = lastShowNode.backTo
                                val backMaxShowNumber = categoryLimits[lastShowNode.categoryId]
                                if (backMaxShowNumber == null) {
                                    lastShowNode.categoryId = lastShowNode.backTo
                                    backNodes.add(lastShowNode)
                                } else {
                                    if (backNodes.size < backMaxShowNumber) {
                                        lastShowNode.categoryId = lastShowNode.backTo
                                        backNodes.add(lastShowNode)
                                    } else {
                                        logMessage(lastShowNode.gameInfo!!.gameName + " will loss")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns the entire flattened list rebuilt from the mutated maps, not just the promoted
        // rows.
        return allNodes
    }

    /**
     * Serializes this instance and parses it back, so the result holds its own maps and rows.
     */
    fun copy(): GameClassifyManager? {
        val gson = GsonHelper()
        return gson.fromJson(gson.toJson(this), GameClassifyTypeToken().getType())
    }

    private fun logMessage(message: String) {
        Log.i("SupperGameSet", message)
    }
}
