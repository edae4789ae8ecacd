/*
 * Finds and parses the game list and the category tab configuration, trying a file in the app
 * storage directory first and the bundled asset second. File names follow RegionSwitch.isInZh.
 * Every loader logs the problem and returns null when the data is missing or fails to parse.
 */
package com.branefen.core

import android.util.Log

object GameRepository {
    /**
     * 游戏元数据文件名，按语言区分
     */
    private var infoFileName: String = getInfoFileName()

    fun getInfoFileName():String{
        return if(RegionSwitch.isInZh()) "cmgamesdkinfo_zh.json" else "cmgamesdkinfo_en.json"
    }
    /**
     * 游戏分类 tabs 文件名，按语言区分
     */
    fun getClassifyFileName():String{
        return if(RegionSwitch.isInZh())"cmgamesdk_classify_tabs_zh.json" else "cmgamesdk_classify_tabs_en.json"
    }

    /**
     * 加载分类配置文件（独立于游戏清单）
     */
    fun loadClassifyInfo(): CategoryListResult? {
        // 1. 优先尝试加载本地生成的分类文件（网络更新后）
        loadExternalClassifyData()?.let {
            // An external file that parses but has no tabs falls through to the asset copy instead
            // of being returned.
            if((it.tabs?.size?:0)>0){
                return it
            }
            Log.d("gamesdk_GameData","from net file gameList is null")
        }

        // 2. Fallback: 从 assets 加载默认的分类文件
        val json = AssetReader.read(AppConfig.getContext(), getClassifyFileName())
        // A missing or empty asset returns null without attempting to parse.
        if (json.isNullOrEmpty()) {
            Log.d("gamesdk_GameData", "assets classify data not found")
            return null
        }
        return try {
            val gson = GsonHelper()
            gson.fromJson<CategoryListResult?>(json, CategoryListResult::class.java)
        } catch (e: Exception) {
            Log.e("gamesdk_GameData", "parse assets CmGameClassifyInfo data error", e)
            null
        }
    }


    private fun loadAssetGameData(): GameSdkInfo? {
        //1、优先尝试加载本地生成的文件（网络更新后）
        loadExternalGameData()?.let {
            // As with the categories, an external file with an empty gameList falls back to the
            // asset.
            if((it?.gameList?.size?:0)>0){
                return it
            }
            Log.d("gamesdk_GameData","from net file gameList is null")
        }


        val json = AssetReader.read(AppConfig.getContext(), getInfoFileName())
        if (json.isNullOrEmpty()) {
            Log.d("gamesdk_GameData", "assets data not found")
            return null
        }
        return try {
            GsonHelper().fromJson<GameSdkInfo?>(json, GameSdkInfo::class.java)
        } catch (e: Exception) {
            Log.e("gamesdk_GameData", "parse assets data error", e)
            null
        }
    }

    private fun loadExternalGameData(): GameSdkInfo? {
        // The file name is appended directly to the sanitized directory path; no separator is
        // added here.
        val path =
            NameSanitizer.sanitize(FileStorage.getStorageDir(AppConfig.getContext())?.path)+getInfoFileName()
        val json = FileStorage.readFile(path)
        if (json.isNullOrEmpty()) {
            Log.d("gamesdk_GameData", "external data empty")
            return null
        }
        return try {
            GsonHelper().fromJson<GameSdkInfo?>(json, GameSdkInfo::class.java)
        } catch (e: Exception) {
            Log.e("gamesdk_GameData", "parse external data error", e)
            null
        }
    }

    /**
     * 从外部存储加载分类文件
     */
    private fun loadExternalClassifyData(): CategoryListResult? {
        val path =
            NameSanitizer.sanitize(FileStorage.getStorageDir(AppConfig.getContext())?.path)+ getClassifyFileName()
        val json = FileStorage.readFile(path)
        if (json.isNullOrEmpty()) {
            Log.d("gamesdk_GameData", "external data empty")
            return null
        }
        return try {
            GsonHelper().fromJson<CategoryListResult?>(json, CategoryListResult::class.java)
        } catch (e: Exception) {
            Log.e("gamesdk_GameData", "parse external data error", e)
            null
        }
    }


    /**
     * 加载游戏清单：优先外部存储文件，其次 assets
     */
    fun loadGameData(): GameSdkInfo? {
        // The external-first preference is implemented inside loadAssetGameData.
        return loadAssetGameData()
    }

}
