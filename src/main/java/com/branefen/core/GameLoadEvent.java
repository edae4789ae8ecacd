/*
 * Sends one game-load report that passes the game name to reportTo in place of a column map.
 */
package com.branefen.core;

public class GameLoadEvent extends ReportEvent {

    public GameLoadEvent() {
        super("gamemoneysdkov_sdk_gameload");
    }

    public static void reportGameLoad(String gameName) {
        new GameLoadEvent().reportTo(gameName);
    }
}
