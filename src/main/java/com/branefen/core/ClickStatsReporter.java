/*
 * Logs one ser_ser_click analytics event per call. The event carries the type, the current hour,
 * and the minutes since the previous click overall and for the same type. Both timestamps live in
 * PrefsHelper2 preferences.
 */
package com.branefen.core;

import android.os.Bundle;

import com.elradex.baseutil.PolicyAnalysis;

public class ClickStatsReporter {

    public static void logSerClick(String serType)
    {
        Bundle params = new Bundle();
        params.putString("ser_type", serType);
        params.putInt("click_hour", TimeUtils.getCurrentHour());
        long lastClickTime = PrefsHelper2.getPrefs(AppContext.get()).getLong("ser_ser_click_time", 0);
        long now = System.currentTimeMillis();
        // Gap is 0 on the first click and otherwise whole minutes, so a click 179 seconds after
        // the last gives 2. The old time must be read before the put below overwrites it.
        int timeGap = lastClickTime == 0 ? 0 : (int)((now - lastClickTime) / 60000);
        params.putInt("time_gap", timeGap);
        
        PrefsHelper2.put(AppContext.get(), "ser_ser_click_time", now);
        
        long lastTypeClickTime = PrefsHelper2.getPrefs(AppContext.get()).getLong(serType + "_ser_ser_click_time", 0);
        int serTimeGap = lastTypeClickTime != 0 ? (int)((now - lastTypeClickTime) / 60000) : 0;
        params.putInt("ser_time_gap", serTimeGap);
        PrefsHelper2.put(AppContext.get(), serType + "_ser_ser_click_time", now);

        PolicyAnalysis.getInstance().logEvent("ser_ser_click", params);
    }
    
}
