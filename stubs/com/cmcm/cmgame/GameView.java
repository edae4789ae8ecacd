// Stand-in for the game SDK's game-centre view, placed in layouts as com.cmcm.cmgame.GameView.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GameView extends FrameLayout {
    private Activity activity;

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the view to the activity that shows it. */
    public void a(Activity activity) {
        this.activity = activity;
    }
}
