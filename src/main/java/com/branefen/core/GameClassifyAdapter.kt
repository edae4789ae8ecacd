/*
 * Shows a classified game list in a RecyclerView as title rows (type 1) and game cells (type 2),
 * taken from the node list of a GameClassifyManager. setData installs the manager's nodes. When
 * the manager asks for last-played ordering and LastPlayedGames has entries, it swaps in nodes
 * reordered by a copy of the manager. postDelayedSort repeats that reorder later on the main
 * thread and animates it with DiffUtil. items and sortState are always replaced together, so each
 * sort starts from the manager that produced the shown list, and a Bundle payload refreshes only a
 * cell's last-played tip.
 */
package com.branefen.core

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cmcm.cmgame.R

class GameClassifyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Manager whose nodes are currently in items; each sort works on a copy of it and then
     * replaces it.
     */
    private var sortState: GameClassifyManager? = null

    /**
     * -1 means no override, and TitleViewHolder.bind then keeps the layout's text size.
     */
    private var textSize: Float = -1f
    /**
     * -1 means no override, and the layout's text color stays.
     */
    private var textColor: Int = -1
    private var items: List<GameItem> = ArrayList()

    override fun getItemCount(): Int = items.size

    /**
     * The node type doubles as the view type, and onCreateViewHolder builds a game cell only for
     * 2.
     */
    override fun getItemViewType(i: Int): Int = items[i].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // as? yields null for a holder of the other kind, so it binds nothing instead of throwing;
        // types other than 1 and 2 are left unbound.
        when (items[i].type) {
            1 -> (holder as? TitleViewHolder)?.bind(items[i], i, textSize, textColor)
            2 -> (holder as? GameItemViewHolder)?.bind(items[i], i)
        }
    }

    /**
     * An empty payload list falls back to a full bind through super, which calls the two-argument
     * onBindViewHolder. Otherwise only the first payload is read, and the cast throws if it is not
     * a Bundle.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int, list: MutableList<Any>) {
        if (list.isEmpty()) {
            super.onBindViewHolder(holder, i, list)
            return
        }
        val gameClassifyNode = items[i]
        // Title rows have no tip, so payloads for them are ignored.
        if (gameClassifyNode.type != 2) return
        val gameItemViewHolder = holder as? GameItemViewHolder
        val bundle = list[0] as Bundle
        for (key in bundle.keySet()) {
            if (key == "key_show_last_play_game") {
                // The value must be an Int: 1 sets lastPlayed and any other number clears it. It
                // is written into the node so a later full bind draws the same tip.
                val flag = bundle.get("key_show_last_play_game") as Int == 1
                gameClassifyNode.lastPlayed = flag
                gameItemViewHolder?.bindLastPlayTip(gameClassifyNode, i)
            }
        }
    }

    /**
     * Only view type 2 gets the game cell layout; every other type, including 1, gets the title
     * layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder =
        if (i == 2) {
            GameItemViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.cmgame_sdk_item_game_classify_grid, viewGroup, false)
            )
        } else {
            TitleViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.cmgame_sdk_item_title_game_grid, viewGroup, false)
            )
        }

    /**
     * Replaces the whole list and redraws every row with notifyDataSetChanged. The reordered nodes
     * and their copy are used only when copy() is non-null and the reordered list is neither null
     * nor empty. Otherwise the manager's allNodes stay shown.
     */
    fun setData(classify: GameClassifyManager) {
        sortState = classify
        items = classify.allNodes
        if (classify.isShowLastPlay) {
            val lastPlayed = LastPlayedGames.getLastPlayed()
            if (lastPlayed.isNotEmpty()) {
                classify.copy()?.let { copySort ->
                    val sortedNodes = copySort.getLastPlayedNodes(lastPlayed)
                    if (!sortedNodes.isNullOrEmpty()) {
                        DiffUtil.calculateDiff(GameDiffCallback(items, sortedNodes), true)
                        items = sortedNodes
                        sortState = copySort
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    class GameItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * !! makes a layout that lacks any of these ids fail when the holder is created rather
         * than during bind.
         */
        private val iconView: ImageView = itemView.findViewById<ImageView>(R.id.gameIconIv)!!
        private val nameView: TextView = itemView.findViewById<TextView>(R.id.gameNameTv)!!
        private val onlineNumView: TextView = itemView.findViewById<TextView>(R.id.onlineNumTv)!!
        private val tipsView: ImageView = itemView.findViewById<ImageView>(R.id.tipsView)!!

        /**
         * The tip is hidden first because holders are recycled, and a holder reused from a
         * last-played cell would otherwise keep its tip.
         */
        fun bind(gameClassifyNode: GameItem, i: Int) {
            tipsView.visibility = View.GONE
            // Type 0 draws a placeholder, and its click listener is cleared so a recycled holder
            // does not launch its previous game.
            if (gameClassifyNode.type == 0) {
                onlineNumView.visibility = View.GONE
                nameView.text = ""
                iconView.setImageResource(
                    RegionSwitch.pick(R.drawable.cmgame_sdk_stay_tuned, R.drawable.cmgame_sdk_stay_tuned_zh)
                )
                itemView.setOnClickListener(null)
                return
            }
            val gameInfo = gameClassifyNode.gameInfo ?: return
            GameImageLoader.load(
                iconView.context,
                gameInfo.iconUrl,
                iconView,
                R.drawable.cmgame_sdk_default_loading_game
            )
            nameView.text = gameInfo.gameName

            // Reads the cached count for this gameId, passing RandomUtil.nextInt(10000, 20000) as
            // the fallback. It adds RandomUtil.nextInt(50) and stores the sum back, so repeated
            // binds build on the last value instead of drawing a fresh one.
            val fakeOnlineNum = OnlineNumCache.get(gameInfo.gameId, RandomUtil.nextInt(10000, 20000)) + RandomUtil.nextInt(50)
            OnlineNumCache.put(gameInfo.gameId, fakeOnlineNum)
            onlineNumView.text = String.format(
                onlineNumView.resources.getString(
                    RegionSwitch.pick(R.string.cmgame_sdk_format_online_num, R.string.cmgame_sdk_format_online_num_zh)
                ),
                fakeOnlineNum
            )
            onlineNumView.visibility = View.VISIBLE
            // The bind position captured here becomes the row and column that the click reports.
            itemView.setOnClickListener(GameItemClickListener(gameInfo, holder = this, position = i, node = gameClassifyNode))

            if (gameClassifyNode.lastPlayed) {
                tipsView.setImageResource(
                    RegionSwitch.pick(R.drawable.cmgame_sdk_game_last_play_tip, R.drawable.cmgame_sdk_game_last_play_tip_zh)
                )
                tipsView.visibility = View.VISIBLE
            }
        }

        /**
         * Used by the payload path. It redraws only the tip and leaves icon, name, count and
         * listener alone, so a last-played change does not reload the image or move the count.
         */
        fun bindLastPlayTip(gameClassifyNode: GameItem, i: Int) {
            tipsView.visibility = View.GONE
            // Nodes without gameInfo never show a tip.
            if (gameClassifyNode.gameInfo == null) return
            if (gameClassifyNode.lastPlayed) {
                tipsView.setImageResource(
                    RegionSwitch.pick(R.drawable.cmgame_sdk_game_last_play_tip, R.drawable.cmgame_sdk_game_last_play_tip_zh)
                )
                tipsView.visibility = View.VISIBLE
            }
        }

        internal class GameItemClickListener(
            private val gameInfo: GameInfo,
            private val holder: GameItemViewHolder,
            private val position: Int,
            private val node: GameItem
        ) : View.OnClickListener {
            /**
             * Reports row position/3+1 and column position%3+1 for a three-column grid; for
             * example, position 7 gives row 3, column 2.
             */
            override fun onClick(view: View) {
                GameMainEvent().report(
                    gameInfo.gameName,
                    gameInfo.gameType,
                    2,
                    (position / 3 + 1).toShort(),
                    (position % 3 + 1).toShort()
                )
                // The game starts only when it has a name, but the click is reported either way.
                gameInfo.gameName?.let { GameSdk.startGame(gameInfo) }
            }
        }
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById<TextView>(R.id.tvTitle)!!

        /**
         * Each override is applied only when it is not -1; the size goes to the TextView's Paint,
         * in pixels.
         */
        fun bind(gameClassifyNode: GameItem, i: Int, textSize: Float, textColor: Int) {
            if (textSize != -1f) {
                titleView.paint?.setTextSize(textSize)
            }
            if (textColor != -1) {
                titleView.setTextColor(textColor)
            }
            titleView.text = gameClassifyNode.title
        }
    }

    /**
     * Runs the sort 400 ms later on the main looper, so items change only on the UI thread. Each
     * call posts its own sort.
     */
    fun postDelayedSort() {
        Handler(Looper.getMainLooper()).postDelayed({
            sortItems()
        }, 400)
    }

    /**
     * Returns without change when there are no last-played games, sortState or its copy is null,
     * or the reordered list is null or empty.
     */
    private fun sortItems() {
        val lastPlayed = LastPlayedGames.getLastPlayed()
        val currentItems = if (lastPlayed.isNotEmpty()) {
            sortState?.copy()?.let { copy ->
                val sortedNodes = copy.getLastPlayedNodes(lastPlayed)
                if (sortedNodes.isNullOrEmpty()) return
                // The diff is taken before items is replaced, because the callback is given the
                // old list; true asks DiffUtil to detect moves.
                val diffResult = DiffUtil.calculateDiff(GameDiffCallback(items, sortedNodes), true)
                items = sortedNodes
                sortState = copy
                diffResult
            } ?: return
        } else {
            return
        }
        // Dispatch follows the swap, so the adapter already reports the new list while
        // RecyclerView applies the updates.
        currentItems.dispatchUpdatesTo(this)
    }

    /**
     * Nothing is rebound here; only title rows bound afterwards pick up the size.
     */
    fun setTextSize(f: Float) {
        textSize = f
    }

    fun setTextColor(i: Int) {
        textColor = i
    }

    companion object
}
