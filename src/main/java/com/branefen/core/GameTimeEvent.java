/*
 * Builds timing rows for the game-time table. report fills network, game name, scene, span, x5
 * flag and game version in one chain and sends them. The two static strings are scene labels, and
 * PageLoadTimer's callers pass PAGE_FINISH_TYPE.
 */
package com.branefen.core;

public class GameTimeEvent extends ReportEvent {
    public static String LOAD_TYPE = "game_load";
    public static String PAGE_FINISH_TYPE = "pagefinish";

    public GameTimeEvent() {
        super("gamemoneysdkov_sdk_gametime");
    }

    public GameTimeEvent setNetwork() {
        // The network type is narrowed to a byte before storing, so the stored text matches the
        // int only for values from -128 to 127.
        put("network", (byte)NetworkUtils.getNetworkType(AppConfig.getContext()));
        return this;
    }

    public GameTimeEvent setGameName(String gameName) {
        put("gamename", gameName);
        return this;
    }

    public GameTimeEvent setScene(String scene) {
        put("scene", scene);
        return this;
    }

    public GameTimeEvent setSpanTime(int spanTime) {
        put("spantime", spanTime);
        return this;
    }

    public GameTimeEvent setX5(short x5) {
        put("x5", x5);
        return this;
    }

    public GameTimeEvent setGameVer(String gameVer) {
        put("game_ver", gameVer);
        return this;
    }

    public void report(String gameName, String scene, int spanTime, short x5, String gameVer) {
        this.setNetwork()
                .setGameName(gameName)
                .setScene(scene)
                .setSpanTime(spanTime)
                .setX5(x5)
                .setGameVer(gameVer)
                .report();
    }
}
