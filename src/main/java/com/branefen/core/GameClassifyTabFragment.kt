/*
 * Hosts a GameInfoClassifyView for one category tab, fed by two JSON strings passed as fragment
 * arguments. newInstance stores them under "gameList" and "uiSetting", and onCreate reads them
 * back. onViewCreated parses them with GsonHelper into GameClassifyTabInfo and TabStyle and hands
 * both to the view, style first, then tab info.
 */
package com.branefen.core

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cmcm.cmgame.GameInfoClassifyView
import com.cmcm.cmgame.R
import kotlin.jvm.JvmStatic

class GameClassifyTabFragment : Fragment() {

    private var gameListJson: String? = null
    private var uiSettingJson: String? = null
    private var classifyView: GameInfoClassifyView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            gameListJson = bundle.getString("gameList")
            uiSettingJson = bundle.getString("uiSetting")
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? =
        layoutInflater.inflate(R.layout.fragment_game_classify_tab, viewGroup, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // as? leaves classifyView null if the found view has another type, and then both setter
        // calls below are skipped.
        classifyView = view.findViewById<View>(R.id.gameInfoClassifyView) as? GameInfoClassifyView
        val tabInfo = GsonHelper().fromJson(gameListJson, GameClassifyTabInfo::class.java)
        val style = GsonHelper().fromJson(uiSettingJson, TabStyle::class.java)
        classifyView?.setGameUISettingInfo(style)
        classifyView?.setTabInfo(tabInfo)
    }

    companion object {
        @JvmStatic
        fun newInstance(dataParam: String, uiParam: String): GameClassifyTabFragment =
            GameClassifyTabFragment().apply {
                arguments = Bundle().apply {
                    putString("gameList", dataParam)
                    putString("uiSetting", uiParam)
                }
            }
    }
}
