// Stand-in for the maker's analytics wrapper (policy, pay-dialog and mediation events): events are
// written to the log only and sent nowhere.
package com.elradex.baseutil;

import android.os.Bundle;
import android.util.Log;

public final class PolicyAnalysis {
    private static final PolicyAnalysis INSTANCE = new PolicyAnalysis();

    private PolicyAnalysis() {
    }

    public static PolicyAnalysis getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    public void logEvent(String name, Bundle params) {
        Log.d("PolicyAnalysis", "event " + name + (params == null ? "" : " " + params));
    }
}
