/*
 * Shows a flat list of GameInfo as grid cells. Each cell is bound with its icon, name, a per-game
 * cached online count and a click handler that reports the cell and starts the game. setGames
 * copies the given list into the adapter's own list and redraws every cell. A GameInfo of type 0
 * becomes a stay-tuned placeholder that cannot be clicked.
 */
package com.branefen.core

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cmcm.cmgame.R

class GameGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter's own copy, so later changes to the list passed to setGames do not show until
     * setGames runs again.
     */
    private val games: MutableList<GameInfo> = ArrayList()

    override fun getItemCount(): Int = games.size

    fun bindItemHolder(holder: GameGridViewHolder, i: Int) {
        holder.bind(games[i], i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createItemHolder(parent, viewType)

    /**
     * The view type is ignored, and every cell uses the same layout.
     */
    fun createItemHolder(parent: ViewGroup, i: Int): GameGridViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.cmgame_sdk_item_game_grid, parent, false)
        return GameGridViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // createItemHolder makes only GameGridViewHolder, so this cast holds for every holder this
        // adapter creates.
        bindItemHolder(holder as GameGridViewHolder, position)
    }

    class GameGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById<ImageView>(R.id.gameIconIv)!!
        private val nameView: TextView = itemView.findViewById<TextView>(R.id.gameNameTv)!!
        private val onlineNumView: TextView = itemView.findViewById<TextView>(R.id.onlineNumTv)!!

        /**
         * This cell has no tip view, and its online-count format string is not picked by region.
         */
        fun bind(gameInfo: GameInfo, i: Int) {
            if (gameInfo.type == 0) {
                onlineNumView.visibility = View.GONE
                nameView.text = ""
                iconView.setImageResource(
                    RegionSwitch.pick(R.drawable.cmgame_sdk_stay_tuned, R.drawable.cmgame_sdk_stay_tuned_zh)
                )
                // Cleared so a recycled holder does not launch the game it showed before.
                itemView.setOnClickListener(null)
                return
            }

            GameImageLoader.load(
                iconView.context,
                gameInfo.iconUrl,
                iconView,
                R.drawable.cmgame_sdk_default_loading_game
            )
            nameView.text = gameInfo.gameName

            // Builds on the cached count for this gameId: the fallback is
            // RandomUtil.nextInt(10000, 20000), each bind adds RandomUtil.nextInt(50), and the sum
            // is stored back.
            val fakeOnlineNum = OnlineNumCache.get(gameInfo.gameId, RandomUtil.nextInt(10000, 20000)) + RandomUtil.nextInt(50)
            OnlineNumCache.put(gameInfo.gameId, fakeOnlineNum)
            onlineNumView.text = String.format(
                onlineNumView.resources.getString(R.string.cmgame_sdk_format_online_num),
                fakeOnlineNum
            )
            onlineNumView.visibility = View.VISIBLE

            itemView.setOnClickListener(GameGridClickListener(i, gameInfo))
        }

        internal class GameGridClickListener(
            private val position: Int,
            private val gameInfo: GameInfo
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                // Row is position/3+1 and column is position%3+1; for example, position 4 gives
                // row 2, column 2.
                GameMainEvent().report(
                    gameInfo.gameName,
                    gameInfo.gameType,
                    2,
                    (position / 3 + 1).toShort(),
                    (position % 3 + 1).toShort()
                )
                if (gameInfo.gameName != null) {
                    GameSdk.startGame(gameInfo)
                }
            }
        }
    }

    /**
     * Clear-then-add keeps the adapter's own list, and notifyDataSetChanged rebinds every cell.
     */
    fun setGames(data: List<GameInfo>) {
        games.clear()
        games.addAll(data)
        notifyDataSetChanged()
    }
}
