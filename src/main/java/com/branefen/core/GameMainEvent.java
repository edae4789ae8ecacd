/*
 * Builds rows for the game main table. The constructor writes defaults for all seven columns. One
 * report overload fills game name, type, action and x/y coordinates; the other fills only tab and
 * action. The setters for gamename, action, x and y are private, so those columns change only
 * through these overloads.
 */
package com.branefen.core;

import android.util.Log;

import org.jetbrains.annotations.NotNull;

public class GameMainEvent extends ReportEvent {

    public GameMainEvent() {
        super("gamemoneysdkov_sdk_game_main");
        initDefaults();
    }

    private void initDefaults() {
        setGameName("");
        setAction(0);
        setX((short) (0));
        setY((short) (0));
        setTab("");
        setSdkVersion("");
        setGameType("");
    }

    private GameMainEvent setGameName(String gameName) {
        put("gamename", gameName);
        return this;
    }

    private GameMainEvent setX(short x) {
        put("x", x);
        return this;
    }

    private GameMainEvent setY(short y) {
        put("y", y);
        return this;
    }

    private GameMainEvent setAction(int action) {
        put("action", action);
        return this;
    }

    public GameMainEvent setGameType(String game_type) {
        put("game_type", game_type);
        return this;
    }

    public GameMainEvent setSdkVersion(String sdk_ver) {
        put("sdk_ver", sdk_ver);
        return this;
    }

    public GameMainEvent setTab(String tab) {
        put("tab", tab);
        return this;
    }

    public void report(String gameName, String gameType, int action, short x, short y) {
        Log.d("gamemoneysdk_game_main", "gameName=" + gameName + ", x=" + x + ", y=" + y);
        // sdk_ver is reset to empty on every call, while tab keeps its default or earlier value.
        setGameName(gameName).setAction(action).setX(x).setY(y).setSdkVersion("").setGameType(gameType).report();
    }

    public @NotNull void report(@NotNull String tab, int action) {
        // Only tab and action change; game name, coordinates and type keep their empty or zero
        // defaults unless set earlier.
        setTab(tab).setAction(action).report();
    }
}
