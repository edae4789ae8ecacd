/*
 * Measures the time from a recorded start to a report call and sends it once as a GameTimeEvent.
 */
package com.branefen.core;

public class PageLoadTimer {
    private long startTime = 0;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void reportLoad(String gameName, String gameVersion, String scene, boolean x5) {
        if (this.startTime > 0) {
            int loadTimeSpan = (int) (System.currentTimeMillis() - this.startTime);
            // x5 true maps to 2 and false to 1; a start 1000 ms before the call gives spantime
            // 1000.
            short x5Flag = x5 ? (short)2 : (short)1;
            new GameTimeEvent().report(gameName, scene, loadTimeSpan, x5Flag, gameVersion);
            // Cleared so a later call without a new start sends nothing.
            this.startTime = 0;
        }
    }
}
