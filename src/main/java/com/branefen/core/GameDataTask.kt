/*
 * Downloads the game list JSON, parses it into GameSdkInfo, marks it as remote and puts it in
 * GameCache. It then writes the raw response to the info file in the storage directory.
 */
package com.branefen.core

import android.util.Log

internal class GameDataTask(private val url: String) : TaskExecutor.Task {

    override val name: String get() = "getGameData"

    override fun run() {
        val response = HttpClient2.get(url, null, null, null)
        Log.i("gamesdk_GameData", "got response ${response?.length}")
        // A null or empty body is ignored and the existing cache is left as it is.
        if (!response.isNullOrEmpty()) {
            try {
                val gameData = GsonHelper().fromJson(response, GameSdkInfo::class.java)
                gameData.isFromRemote = true
                GameCache.setGameList(gameData)

                val cacheDir = FileStorage.getStorageDir(AppConfig.getContext())
                // The file name comes from GameRepository.getInfoFileName(), the same name
                // H5GameDataLoader uses in the download address.
                val filePath = NameSanitizer.sanitize(cacheDir?.path) + com.branefen.core.GameRepository.getInfoFileName()
                FileStorage.writeFile(filePath, response)
            } catch (e: Exception) {
                Log.e("gamesdk_GameData", "parse net data error", e)
            }
        }
    }
}
