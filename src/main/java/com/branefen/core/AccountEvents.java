package com.branefen.core;

import android.util.Log;

/**
 * Login and logout of the game account. No part of the app listens, so they are only logged.
 */
public class AccountEvents {
    private static final String TAG = "gamesdk_Account";

    public static void onLogin() {
        Log.i(TAG, "login");
    }

    public static void onLogout() {
        Log.i(TAG, "logout");
    }
}
