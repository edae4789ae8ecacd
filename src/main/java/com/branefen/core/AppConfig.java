package com.branefen.core;

import android.app.Application;
import android.content.Context;

import java.util.Locale;
import java.util.UUID;

/**
 * These are compile-time constants, so Java inlines them into callers. Changing a value needs
 * those callers rebuilt.
 * The static state below is the game SDK's: GameSdk.init fills it and the game code reads it.
 */
public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.stickers";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gp";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "1.35";
  public static final String AD_TYPE = "adtest";
  public static final String MARKET = "gp";

  private static String appId;
  private static Object options;
  private static Context context;
  private static boolean debug;
  private static Application application;
  private static ImageLoader imageLoader;
  private static String baseUrl;
  private static int accountType;
  private static AppCallback appCallback;
  private static GameCallback gameCallback;

  public static void setAppId(String id) {
    appId = id;
  }

  public static String getAppId() {
    return appId;
  }

  public static void setOptions(Object sdkOptions) {
    options = sdkOptions;
  }

  public static void setContext(Context ctx) {
    context = ctx;
  }

  public static Context getContext() {
    return context;
  }

  public static void setDebug(boolean isDebug) {
    debug = isDebug;
  }

  public static void setApplication(Application app) {
    application = app;
  }

  public static Application getApplication() {
    return application;
  }

  public static void setImageLoader(ImageLoader loader) {
    imageLoader = loader;
  }

  public static ImageLoader getImageLoader() {
    return imageLoader;
  }

  public static void setBaseUrl(String url) {
    baseUrl = url;
  }

  public static String getBaseUrl() {
    return baseUrl;
  }

  public static void setAccountType(int type) {
    accountType = type;
  }

  public static void setAppCallback(AppCallback callback) {
    appCallback = callback;
  }

  public static void setGameCallback(GameCallback callback) {
    gameCallback = callback;
  }

  /** The install's id: made once and kept in the game preferences. */
  public static String getIid() {
    String iid = PreferencesUtils.getString("key_install_id", "");
    if (iid.isEmpty()) {
      iid = UUID.randomUUID().toString();
      PreferencesUtils.putString("key_install_id", iid);
    }
    return iid;
  }

  /** The signed-in game account's user id, 0 when none. */
  public static long getUid() {
    return AccountManager.INSTANCE.getUserId();
  }

  /** The game account's id for the statistics, the same as the user id. */
  public static long getGmId() {
    return getUid();
  }

  /** 2 on a device set to Chinese (the zh catalogue and texts), else 0. */
  public static int getRegionType() {
    return "zh".equals(Locale.getDefault().getLanguage()) ? 2 : 0;
  }

  public static String getChannelId() {
    return MARKET;
  }

  public static String getBuildTime() {
    return "";
  }
}
