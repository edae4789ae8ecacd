package com.branefen.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cmcm.cmgame.GameInfoClassifyView;
import com.cmcm.cmgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameClassifyTest {

    private static final String TAB = "{\"name\":\"Games\",\"id\":\"t1\",\"sort_last_play\":true,\"categories\":["
            + "{\"name\":\"Hot\",\"id\":\"hot\",\"go_to\":\"hot\",\"back_to\":\"all\",\"max_show_number\":2,"
            + "\"game_ids\":[\"GunDongDeTianKong\",\"GangQinKuai2\"]},"
            + "{\"name\":\"All\",\"id\":\"all\",\"go_to\":\"hot\",\"back_to\":\"all\","
            + "\"game_ids\":[\"TiaoWuDeXian\",\"rexuelanqiu\",\"NotInCatalogue\"]}]}";

    /** The rows as shown: "[title]" for a category, the name for a game, "*" after a last-played one. */
    private static List<String> shownRows(GameClassifyTabInfo tab) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameInfoClassifyView view = new GameInfoClassifyView(activity);
        activity.setContentView(view);
        view.setTabInfo(tab);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = (RecyclerView) view.getChildAt(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            TextView title = row.findViewById(R.id.tvTitle);
            if (title != null) {
                rows.add("[" + title.getText() + "]");
            } else {
                boolean tip = row.findViewById(R.id.tipsView).getVisibility() == View.VISIBLE;
                rows.add(((TextView) row.findViewById(R.id.gameNameTv)).getText() + (tip ? "*" : ""));
            }
        }
        return rows;
    }

    @Test
    public void categoriesListTheirCatalogueGamesUnderATitle() {
        GameClassifyTabInfo tab = new GsonHelper().fromJson(TAB, GameClassifyTabInfo.class);

        assertEquals("[[Hot], Sky Roller, Piano Keys, [All], Dance Line, Basketball]", shownRows(tab).toString());
    }

    @Test
    public void aLastPlayedGameMovesToTheTopOfItsGoToGroupAndPushesTheOverflowBack() {
        GameClassifyTabInfo tab = new GsonHelper().fromJson(TAB, GameClassifyTabInfo.class);
        // under 5 s of play is not recorded
        LastPlayedGames.INSTANCE.recordPlay("rexuelanqiu", 4);
        LastPlayedGames.INSTANCE.recordPlay("TiaoWuDeXian", 30);

        // Hot holds 2: Dance Line goes first, Piano Keys drops back to All
        assertEquals("[[Hot], Dance Line*, Sky Roller, [All], Basketball, Piano Keys]", shownRows(tab).toString());
    }
}
