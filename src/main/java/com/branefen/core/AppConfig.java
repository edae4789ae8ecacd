package com.branefen.core;

/**
 * These are compile-time constants, so Java inlines them into callers. Changing a value needs
 * those callers rebuilt.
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
}
