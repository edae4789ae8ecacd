/*
 * Acts as the SDK entry point: init checks the app info, pushes its settings into AppConfig, runs
 * SdkInitializer, reports init and activation, and only then marks the SDK initialized. Account,
 * list and category calls check that flag and log an error instead of working before init. Game
 * and category lists are read from GameCache, which is filled from GameRepository on the first
 * miss. Starting a game clears AccountManager caches and opens H5GameActivity with the context
 * from AppConfig, while a region change is stored in preferences and drops login data.
 */
package com.branefen.core

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.cmcm.cmgame.activity.H5GameActivity
import kotlin.jvm.JvmStatic

object GameSdk {

    lateinit var cmGameAppInfo: AppInfo
    private var initialized = false

    val version: String
        get() = "1.0.4_20190622223152_ADMIN"

    val sdkTag: String
        get() = "ov_sdk"

    /**
     * Throws IllegalArgumentException on an empty or null appId or baseUrl before any shared state
     * is touched, so a rejected call leaves AppConfig unchanged.
     */
    fun init(app: Application, cmGameAppInfo: AppInfo, imageLoader: ImageLoader, debug: Boolean) {
        if (TextUtils.isEmpty(cmGameAppInfo.appId)) {
            throw IllegalArgumentException("you must supply app_id")
        }
        if (TextUtils.isEmpty(cmGameAppInfo.baseUrl)) {
            throw IllegalArgumentException("you must supply base url")
        }

        Log.i(LOG_TAG, "initCmGameSdk")
        AppConfig.setAppId(cmGameAppInfo.appId)
        AppConfig.setOptions(cmGameAppInfo.options)
        AppConfig.setContext(app)
        AppConfig.setDebug(debug)
        AppConfig.setApplication(app)
        AppConfig.setImageLoader(imageLoader)
        NetworkManager.setCallback(DefaultNetworkCallback(app))
        AppConfig.setBaseUrl(cmGameAppInfo.baseUrl)
        SdkInitializer.init(app)
        this.cmGameAppInfo = cmGameAppInfo
        StatisticsReporter.reportInit(cmGameAppInfo.appId, cmGameAppInfo.channel)
        StatisticsReporter.reportActive(cmGameAppInfo.appId, cmGameAppInfo.channel)
        // This is set last, so the guarded calls stay refused if any step above throws.
        initialized = true
    }

    fun setAccountType(type: Int = 1) {
        if (!initialized) {
            Log.e(LOG_TAG, "please call[init Account] after init")
            return
        }
        AppConfig.setAccountType(type)
    }

    fun refreshSession() {
        if (!initialized) {
            Log.e(LOG_TAG, "please call[init Account] after init")
            return
        }
        // Logs in as a tourist first and then refreshes the token, in that order.
        AccountManager.loginAsTourist()
        AccountManager.refreshToken()
    }

    fun setAppCallback(appCallBack: AppCallback) {
        AppConfig.setAppCallback(appCallBack)
    }

    fun clearAppCallback() {
        AppConfig.setAppCallback(null)
    }

    fun setGameCallback(callback: GameCallback) {
        AppConfig.setGameCallback(callback)
    }

    fun clearGameCallback() {
        AppConfig.setGameCallback(null)
    }

    val gameList: List<GameInfo>?
        get() {
            if (!initialized) {
                Log.e(LOG_TAG, "please call[get gamelist] after init")
                return null
            }
            GameCache.getGameList()?.gameList?.let { return it }
            // Nothing cached yet: load from the repository and read back what the cache accepted
            GameCache.setGameList(GameRepository.loadGameData())
            return GameCache.getGameList()?.gameList
        }

    private fun findGame(gameId: String): GameInfo? {
        // Searches the cached list, or loads it on first use, and returns null before init or when
        // no entry's gameId matches.
        return gameList?.firstOrNull { TextUtils.equals(gameId, it.gameId) }
    }

    val categories: List<GameClassifyTabInfo>?
        get() {
            if (!initialized) {
                Log.e(LOG_TAG, "please call[get categories] after init")
                return null
            }
            GameCache.getCategories()?.tabs?.let { return it }
            // Nothing cached yet: load from the repository and read back what the cache accepted
            GameCache.setCategories(GameRepository.loadClassifyInfo())
            return GameCache.getCategories()?.tabs
        }

    fun hasGame(gameId: String): Boolean = findGame(gameId) != null

    fun startGame(gameInfo: GameInfo) {
        // Checks AppConfig directly rather than the initialized flag, so only the stored
        // application and context decide whether a game can start.
        if (AppConfig.getApplication() == null || AppConfig.getContext() == null) {
            throw IllegalStateException("initCmGameSdk failed, check")
        }
        AccountManager.clearCaches()
        H5GameActivity.start(AppConfig.getContext(), gameInfo)
    }

    fun launchGameById(gameId: String) {
        // Throws when the id is unknown, and also before init, when gameList is null.
        val info = findGame(gameId) ?: throw IllegalStateException("game[$gameId] not found")
        startGame(info)
    }

    /**
     * Falls back to REGION_OVERSEA when nothing has been stored yet.
     */
    var region: String
        get() = PreferencesUtils.getString("server_region", REGION_OVERSEA)
        set(value) {
            PreferencesUtils.putString("server_region", value)
            // Login data from the previous region is dropped after the new value is stored.
            AccountManager.clearLoginData()
        }

    @JvmStatic
    fun releaseReceiver() {
        BroadcastHolder.unregisterReceiver()
    }

    const val REGION_CN = "cn"
    const val REGION_OVERSEA = "oversea"
    const val LOG_TAG = "gamesdk_start"
}
