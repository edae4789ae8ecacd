/*
 * Holds play-time report columns set through chained setters. It has no report helper of its own,
 * so callers finish with the inherited report.
 */
package com.branefen.core;

public class GamePlayTimeEvent extends ReportEvent {
    public GamePlayTimeEvent() {
        super("gamemoneysdkov_gameplaytime");
    }

    public GamePlayTimeEvent setSdkVersion(String version) {
        put("sdk_ver", version);
        return this;
    }

    public GamePlayTimeEvent setGameType(String gameType) {
        put("game_type", gameType);
        return this;
    }

    public GamePlayTimeEvent setGameName(String gameName) {
        put("game_name", gameName);
        return this;
    }

    /**
     * Stored as the decimal text of the int.
     */
    public GamePlayTimeEvent setGameTime(int gameTime) {
        put("game_time", gameTime);
        return this;
    }
}
