/*
 * Service that syncs subscriptions once a day at 00:05 local time through a self-rescheduling
 * alarm. onCreate registers a receiver for the alarm's broadcast action and schedules the first
 * alarm. Each time the alarm fires, the receiver syncs subscriptions and schedules the next one,
 * so the chain runs only while the service keeps its receiver registered. onDestroy unregisters
 * it.
 */
package com.elradex.payment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.elradex.baseutil.base.util.LogUtils;
import com.branefen.core.SubscriptionManager;

import java.util.Calendar;

public class UpdateSubAlarmService extends Service {
    final class AlarmReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context arg0, Intent arg1) {
            SubscriptionManager.syncSubscriptions();
            scheduleNextAlarm();
        }
    }
    private BroadcastReceiver alarmReceiver = new AlarmReceiver();
    /**
     * Hour, minute and second of the daily alarm: 00:05:00.
     */
    private static int[] alarmTime = { 0, 5, 0 };

    /**
     * Always targets the next calendar day at alarmTime, even if today's 00:05 is still ahead; at
     * 00:01 on the 10th, the alarm is set for 00:05 on the 11th. The same request code and action
     * each time make the PendingIntents equal, so a new alarm replaces a pending one instead of
     * adding another.
     */
    private void scheduleNextAlarm() {
        try {
            long time = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, alarmTime[0]);
            calendar.set(Calendar.MINUTE, alarmTime[1]);
            calendar.set(Calendar.SECOND, alarmTime[2]);

            Intent alarmIntent = new Intent();
            alarmIntent.setAction("iabHelper");

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, alarmIntent, 0);
            AlarmManager alarmManager  = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Uses the most precise API the device offers: setExactAndAllowWhileIdle from Android
            // M so the alarm can fire while idle, setExact from KitKat, and plain set before that.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                LogUtils.i(System.currentTimeMillis() + "," + calendar.getTimeInMillis());
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(
                        AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        } catch (Throwable t) {
            LogUtils.w(t);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is registered before the first alarm is scheduled, and its filter uses the
        // same action the alarm broadcasts.
        registerReceiver(alarmReceiver, new IntentFilter("iabHelper"));
        scheduleNextAlarm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(alarmReceiver);
    }
}
