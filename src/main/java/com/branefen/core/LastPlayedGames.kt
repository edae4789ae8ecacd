/*
 * Keeps a short history of recently played games as a JSON list in preferences, ordered oldest
 * first. getLastPlayed parses that list and returns a new empty list when nothing is stored or
 * parsing fails. recordPlay moves the played game to the end or appends it, trims the oldest
 * entry, saves the list and broadcasts a local change notice.
 */
package com.branefen.core

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object LastPlayedGames {

    fun getLastPlayed(): MutableList<LastPlayedInfo> {
        try {
            val json = PreferencesUtils.getString("LASTPLAY_GAMELIST", "")
            if (json.isNotEmpty()) {
                val list: MutableList<LastPlayedInfo> = Gson().fromJson(json, object : TypeToken<MutableList<LastPlayedInfo>>() {}.type)
                return list
            }
        } catch (e: Exception) {
            Log.e("gamesdk_GameData", "fetch last play games error", e)
        }
        return mutableListOf()
    }

    fun recordPlay(gameId: String?, duration: Int) {
        // A null id or a duration under 5 records nothing; 5 itself counts.
        if (gameId == null || duration < 5) {
            return
        }
        val list = getLastPlayed()

        if (list.isNotEmpty()) {
            val index = list.indexOfFirst {
                TextUtils.equals(it.id, gameId)
            }
            // Example: stored [A, B, C] with B played gives [A, C, B]; then D played gives [A, C,
            // B, D], trimmed to [C, B, D].
            if (index != -1) {
                list.removeAt(index)
            }
            list.add(LastPlayedInfo().apply {
                id = gameId
                lastTime = System.currentTimeMillis()
            })
        } else {
            list.add(LastPlayedInfo().apply {
                id = gameId
                lastTime = System.currentTimeMillis()
            })
        }
        // Keep at most the three most recent games.
        if (list.size > 3) {
            list.removeAt(0)
        }
        if (list.isNotEmpty()) {
            PreferencesUtils.putString("LASTPLAY_GAMELIST", Gson().toJson(list))
            // Receivers registered with LocalBroadcastManager for action cmgamesdk_notifychange
            // learn that the list changed; the broadcast stays inside the app process.
            LocalBroadcastManager.getInstance(AppConfig.getContext())
                    .sendBroadcast(Intent("cmgamesdk_notifychange"))
            for (info in list) {
                Log.d("gamesdk_GameData", "gameId: ${info.id}")
            }
        }
    }
}
