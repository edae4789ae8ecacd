/*
 * Lets DiffUtil compare two GameItem row lists. A row's identity is its uuid, and its contents are
 * compared through the lastPlayed flag alone; a change payload reports the new flag. A null list
 * counts as size zero.
 */
package com.branefen.core

import android.os.Bundle
import android.support.v7.util.DiffUtil

class GameDiffCallback(
    private val oldDatas: List<GameItem>?,
    private val newDatas: List<GameItem>?
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldDatas?.size ?: 0

    override fun getNewListSize(): Int = newDatas?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldDatas!![oldItemPosition]
        val newItem: GameItem = newDatas!![newItemPosition]
        // Because load assigns new uuids each time, rows from two separate loads never match, even
        // for the same game.
        return oldItem.uuid == (newItem.uuid)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldDatas!![oldItemPosition]
        val newItem = newDatas!![newItemPosition]
        // Changes to any other field do not register as a content change.
        return oldItem.lastPlayed == newItem.lastPlayed
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val newItem = newDatas!![newItemPosition]
        val payload = Bundle()
        // Stores 1 for a promoted row and -1 otherwise, so a partial bind can toggle only the
        // last-played state.
        if(newItem.lastPlayed){
            payload.putInt("key_show_last_play_game",1)
        }else{
            payload.putInt("key_show_last_play_game",-1)
        }

        return payload
    }

    companion object
}
