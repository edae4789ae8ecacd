/*
 * Keeps per-game coin counts in preferences under keys that carry the game id.
 */
package com.branefen.core

object GameCoinStore {

    
    @JvmStatic
    fun saveAddedCoin(gameId: String, value: Int) {
        // Each save also overwrites the single "h5_game_id" entry, so it always holds the id from
        // the most recent save.
        PreferencesUtils.put("h5_game_id", gameId)
        PreferencesUtils.put("added_coin_in_game_$gameId", value)
    }

    
    @JvmStatic
    fun getAddedCoin(gameId: String): Int {
        // Returns 0 for a game that has never been saved.
        return PreferencesUtils.get("added_coin_in_game_$gameId", 0)
    }
}
