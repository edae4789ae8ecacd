// Stand-in for the game SDK's H5 game screen: it holds the state that GameWebViewClient and
// AdManager2 read and set, shows an empty game view and loads no game from the vendor's servers.
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.core.GameConfig;
import com.branefen.core.GameInfo;
import com.branefen.core.H5Game;

public class H5GameActivity extends Activity {
    static final String EXTRA_GAME_ID = "game_id";
    static final String EXTRA_GAME_NAME = "game_name";
    static final String EXTRA_GAME_URL = "game_url";
    static final String EXTRA_GAME_VERSION = "game_version";

    private WebView gameView;
    private RefreshView refreshView;
    private boolean gameReady;
    private boolean pageFinished;
    private boolean gameStarted;

    /**
     * Opens the game screen for one game: its id, name, page URL (H5Game.buildUrl) and version go
     * in the extras. The context may be the application's, so the screen starts in a new task.
     */
    public static void start(Context context, GameInfo gameInfo) {
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra(EXTRA_GAME_ID, gameInfo.getGameId());
        intent.putExtra(EXTRA_GAME_NAME, gameInfo.getGameName());
        H5Game h5Game = gameInfo.getH5Game();
        if (h5Game != null) {
            intent.putExtra(EXTRA_GAME_URL, h5Game.buildUrl());
            intent.putExtra(EXTRA_GAME_VERSION, h5Game.getH5_game_ver());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        gameView = new WebView(this);
        root.addView(gameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refreshView = new RefreshView(this);
        refreshView.setVisibility(View.GONE);
        root.addView(refreshView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    /** The game's script list: none is shipped with the stand-in. */
    public GameConfig getGameConfig() {
        return null;
    }

    public View getGameView() {
        return gameView;
    }

    public void setGameReady(boolean ready) {
        gameReady = ready;
    }

    public boolean shouldReportLoad() {
        return true;
    }

    public String getGameUrl() {
        return getIntent().getStringExtra(EXTRA_GAME_URL);
    }

    public String getGameName() {
        return getIntent().getStringExtra(EXTRA_GAME_NAME);
    }

    public String getGameVersion() {
        return getIntent().getStringExtra(EXTRA_GAME_VERSION);
    }

    /** Whether the page runs in the X5 web core: never, the stand-in has the system WebView. */
    public boolean isX5() {
        return false;
    }

    public void setPageFinished(boolean finished) {
        pageFinished = finished;
    }

    public boolean isGameStarted() {
        return gameStarted;
    }

    public void startGame() {
        gameStarted = true;
        gameView.setVisibility(View.VISIBLE);
    }

    public void showNetError(boolean show) {
        refreshView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public RefreshView getRefreshView() {
        return refreshView;
    }

    /** A rewarded video was watched to the end: the stand-in has no reward to give. */
    public void onRewardGranted() {
    }

    /** The error view with a retry picture and text. */
    public static class RefreshView extends LinearLayout {
        private final ImageView imageView;
        private final TextView textView;

        public RefreshView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            imageView = new ImageView(context);
            textView = new TextView(context);
            addView(imageView);
            addView(textView);
        }

        public void setRefreshText(int resId) {
            textView.setText(resId);
        }

        public void setRefreshImage(int resId) {
            imageView.setImageResource(resId);
        }
    }
}
