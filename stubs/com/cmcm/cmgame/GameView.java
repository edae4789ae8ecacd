// Stand-in for the game SDK's game-centre view, placed in layouts as com.cmcm.cmgame.GameView: a
// three-column grid of the catalogue's games (GameGridAdapter over GameSdk.gameList).
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.branefen.core.GameGridAdapter;
import com.branefen.core.GameInfo;
import com.branefen.core.GameSdk;

import java.util.Collections;
import java.util.List;

public class GameView extends FrameLayout {
    private Activity activity;

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the view to the activity that shows it, and shows the games. */
    public void a(Activity activity) {
        this.activity = activity;
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        GameGridAdapter adapter = new GameGridAdapter();
        List<GameInfo> games = GameSdk.INSTANCE.getGameList();
        adapter.setGames(games == null ? Collections.<GameInfo>emptyList() : games);
        grid.setAdapter(adapter);
        removeAllViews();
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
