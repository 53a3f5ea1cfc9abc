package com.jalvirex.mobile.account;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final boolean LOG_DEBUG = true;
  public static final String APPLICATION_ID = "com.jalvirex.mobile.account";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1-debug";
}
