package com.branefen.core;

import android.app.Activity;

/**
 * The rate prompt's helper for one screen. It is the callback the like/rate dialogs tell when the
 * user chooses to give feedback (onFeedback sends it through ShareHelper); a screen creates it
 * with itself and calls init() when it opens.
 */
public class RateCallback {
    private final Activity activity;

    public RateCallback(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called when the screen opens. The prompt itself is shown by the screen (RateHelper), so
     * there is nothing to prepare here.
     */
    public void init() {
    }

    /** The user asked to send feedback: opens the feedback share. */
    public void onFeedback() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ShareHelper(activity).share();
    }
}
