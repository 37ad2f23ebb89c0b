package com.prirarix.est.deskkit.openapi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
//CHECKSTYLE:OFF
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.prirarix.est.deskkit.openapi";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "V1.0";
  public static final String buildEstDeskKitVersionStr = "1.0.28-SNAPSHOT";
  public static final String buildVersionStr = "20230227 11:37:16";
}
