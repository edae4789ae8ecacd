/*
 * Builds the download address for game data or category data and queues the matching task on
 * TaskExecutor.
 */
package com.branefen.core

object H5GameDataLoader {

    
    fun loadGameData(gameId: String?, useDefault: Boolean) {
        // When useDefault is true, gameId is ignored and the shared default folder is used.
        // Otherwise the id goes into the path through a string template, so a null id becomes the
        // text "null".
        val url = if (useDefault) {
            "https://h5game.sdk-vendor.example/gamesdkgp/default/" + GameRepository.getInfoFileName()
        } else {
            "https://h5game.sdk-vendor.example/gamesdkgp/$gameId/${GameRepository.getInfoFileName()}"
        }
        TaskExecutor.execute(GameDataTask(url))
    }

    
    fun loadGameClassify(gameId: String?, useDefault: Boolean) {
        val url = if (useDefault) {
            "https://h5game.sdk-vendor.example/gamesdkgp/default/" + GameRepository.getClassifyFileName()
        } else {
            "https://h5game.sdk-vendor.example/gamesdkgp/$gameId/${GameRepository.getClassifyFileName()}"
        }
        // The task runs on the executor, so this method returns before the download and caching
        // finish.
        TaskExecutor.execute(GameClassifyTask(url))
    }
}
