package com.elradex.baseutil;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elradex.baseutil.base.util.PrefUtils;

/**
 * A server policy that is fetched once the manager is created (on the main thread), kept in its
 * preferences file (getPolicySP) and refetched every four hours after each fetch.
 */
public abstract class BasePolicyManager {
    private static final String KEY_POLICY = "policy_json";
    private static final long FETCH_INTERVAL_MS = 4 * 60 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean restored;

    protected BasePolicyManager() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                fetchPolicy();
            }
        });
    }

    protected abstract void fetchPolicy();

    /** Preferences file of the show counts. */
    protected abstract String getCountSP();

    /** Preferences file of the fetched policy. */
    protected abstract String getPolicySP();

    protected abstract void parsePolicy(String json);

    /**
     * Brings the in-memory policy up to date with the stored one: on the first call the last
     * saved policy is parsed again.
     */
    protected void syncTime() {
        if (restored || ContextUtils.application == null) {
            return;
        }
        restored = true;
        String json = PrefUtils.getSP(getPolicySP(), ContextUtils.application).getString(KEY_POLICY, null);
        if (!TextUtils.isEmpty(json)) {
            parsePolicy(json);
        }
    }

    protected void savePolicy(String json) {
        PrefUtils.setSP(ContextUtils.application, getPolicySP(), KEY_POLICY, json);
    }

    /**
     * Schedules the next fetch four hours from now, replacing one already scheduled.
     */
    protected void delayFetchPolicy() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchPolicy();
            }
        }, FETCH_INTERVAL_MS);
    }
}
