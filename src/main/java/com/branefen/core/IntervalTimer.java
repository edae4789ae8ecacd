package com.branefen.core;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown that calls onTick once per interval and onFinish once at the end. Handler() binds to
 * the Looper of the constructing thread, so construct it on a thread that has one, and callbacks
 * run there.
 */
public abstract class IntervalTimer {
    private final long millisInFuture; // total time from start to finish (ms)
    private final long countdownInterval; // interval between tick events (ms)
    private long finishTime; // actual system time when countdown will finish
    private boolean cancelled = false; // flag to stop all future work
    private static final int MSG_TICK = 1; // message ID used in handler

    /**
     * @param millisInFuture total time in milliseconds from start to finish
     * @param countDownInterval   interval in milliseconds between onTick() calls
     */
    public IntervalTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    /**
     * Stops the countdown immediately.
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Called regularly at each interval.
     *
     * @param millisUntilFinished milliseconds left until finish
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Called when countdown reaches zero.
     */
    public abstract void onFinish();

    /**
     * Starts the countdown.
     */
    public final synchronized IntervalTimer start() {
        // Restarting clears an earlier cancel.
        cancelled = false;
        // A zero or negative duration calls onFinish at once without any onTick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }

        // Uses elapsedRealtime, so wall-clock changes do not move the finish time.
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (IntervalTimer.this) {
                // onTick may call cancel. That removes pending messages, but the reschedule below
                // still posts one, and this check stops it.
                if (cancelled) return;

                final long delta = finishTime - SystemClock.elapsedRealtime();

                if (delta <= 0) {
                    onFinish();
                } else if (delta < countdownInterval) {
                    onTick(delta);
                    sendMessageDelayed(obtainMessage(MSG_TICK), delta);
                } else {
                    final long start = SystemClock.elapsedRealtime();
                    onTick(delta);

                    // calculate adjustment for interval drift
                    long elapsed = SystemClock.elapsedRealtime() - start;
                    // Subtracts the time onTick took. If onTick overran, whole intervals are
                    // skipped. For example, with interval 1000 and onTick taking 2300, the
                    // adjustment is -1300, then -300, then 700.
                    long adjust = countdownInterval - elapsed;

                    while (adjust < 0) {
                        adjust += countdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG_TICK), adjust);
                }
            }
        }
    };
}
