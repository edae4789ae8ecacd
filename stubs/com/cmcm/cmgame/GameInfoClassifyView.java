// Stand-in for the game SDK's classified game list view, placed in layouts as
// com.cmcm.cmgame.GameInfoClassifyView: a three-column grid of one tab's categories (a title row,
// then its games), through GameClassifyAdapter over GameClassifyManager.
package com.cmcm.cmgame;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.branefen.core.GameClassifyAdapter;
import com.branefen.core.GameClassifyManager;
import com.branefen.core.GameClassifyTabInfo;
import com.branefen.core.GameInfo;
import com.branefen.core.GameSdk;
import com.branefen.core.TabStyle;

import java.util.Collections;
import java.util.List;

public class GameInfoClassifyView extends FrameLayout {
    private TabStyle style;

    public GameInfoClassifyView(Context context) {
        super(context);
    }

    public GameInfoClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGameUISettingInfo(TabStyle style) {
        this.style = style;
    }

    /** Shows the tab: title rows span the three columns, game rows take one each. */
    public void setTabInfo(GameClassifyTabInfo tabInfo) {
        final GameClassifyAdapter adapter = new GameClassifyAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 1 ? 3 : 1;
            }
        });
        RecyclerView grid = new RecyclerView(getContext());
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(adapter);
        List<GameInfo> games = GameSdk.INSTANCE.getGameList();
        GameClassifyManager manager = new GameClassifyManager().load(
                games == null ? Collections.<GameInfo>emptyList() : games, tabInfo);
        if (manager != null) {
            adapter.setData(manager);
        }
        removeAllViews();
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
