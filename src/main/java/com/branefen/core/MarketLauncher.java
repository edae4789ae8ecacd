package com.branefen.core;

import android.app.Activity;

/**
 * Gives Activity callers a way in and forwards to MarketIntents.openMarket.
 */
public class MarketLauncher {
  public static void openMarket(Activity activity, String packageName) {
    MarketIntents.openMarket(activity, packageName);
  }
}
