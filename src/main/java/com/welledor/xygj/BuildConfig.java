package com.welledor.xygj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welledor.xygj";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5.1";
  public static final int VERSION_CODE = 151;
}
