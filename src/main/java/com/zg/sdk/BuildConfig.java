package com.zg.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zg.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhengu_xql";
  public static final String SDK_VERSION = "1.2.47";
  public static final int SDK_VERSION_INT = 47;
  public static final String BASE_FUSION_API_URL = "https://fusion-api.example/";
  public static final String BASE_MENU_PAGE_URL = "https://account.example/";
  public static final String BASE_SDK_API_URL = "https://sdk-api.example/";
  public static final String BASE_SDK_LOG_URL = "https://sdk-log.example/";
  public static final String SDK_ACCOUNT_PUB_SAVE_PATH = "/Android/data/com.zgxql.sdk/cache";
}
