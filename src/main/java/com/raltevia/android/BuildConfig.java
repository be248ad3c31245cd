package com.raltevia.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "in.ac.wbnsou.android";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "8.2.02";
  public static final int VERSION_CODE = 84;
}
