package com.branefen.core;

import android.net.NetworkInfo;

import java.io.IOException;

/**
 * Loads the requests of one kind of uri. By default a failed load is not retried.
 */
public abstract class RequestHandler {

    public abstract boolean canHandle(Request2 data);

    /** Null when there is nothing to load. */
    public abstract RequestResult load(Request2 data, int networkPolicy) throws IOException;

    int getRetryCount() {
        return 0;
    }

    boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
        return false;
    }

    boolean supportsReplay() {
        return false;
    }
}
