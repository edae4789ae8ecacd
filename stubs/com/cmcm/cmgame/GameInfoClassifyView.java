// Stand-in for the game SDK's classified game list view, placed in layouts as
// com.cmcm.cmgame.GameInfoClassifyView.
package com.cmcm.cmgame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.branefen.core.TabStyle;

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
}
