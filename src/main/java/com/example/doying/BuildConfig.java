package com.example.doying;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.doying";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "DOYING4.2.1";
  public static final int VERSION_CODE = 421;
}
