/*
 * Report event bound to its own table with no default columns; callers fill it through put before
 * reporting.
 */
package com.branefen.core;

public class GameH5WujinEvent extends ReportEvent {

    public GameH5WujinEvent() {
        super("gamemoneysdkov_sdk_game_h5_wujin");
    }

}
