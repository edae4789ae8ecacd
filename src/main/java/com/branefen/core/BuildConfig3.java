/*
 * Holds build constants as compile-time values: a release build with debugging off, an empty
 * flavor, version code 2 and version name 1.1.
 */
package com.branefen.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig3 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.photoart.viewpagerindicator";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
}
