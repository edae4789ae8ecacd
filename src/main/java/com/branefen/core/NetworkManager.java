package com.branefen.core;

/**
 * Holds the callback that GameSdk.init registers for the game code's network state.
 */
public class NetworkManager {
    private static DefaultNetworkCallback callback;

    public static void setCallback(DefaultNetworkCallback networkCallback) {
        callback = networkCallback;
    }
}
