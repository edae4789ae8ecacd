package com.branefen.core;

import android.app.Application;

/**
 * The network callback GameSdk.init registers: it knows the application whose network it serves.
 */
public class DefaultNetworkCallback {
    private final Application application;

    public DefaultNetworkCallback(Application application) {
        this.application = application;
    }
}
