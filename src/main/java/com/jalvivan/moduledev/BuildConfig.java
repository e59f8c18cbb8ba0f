package com.jalvivan.moduledev;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lorraria.mofang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.1.9";
  public static final String APP_NAME = "魔方还原";
  public static final String COMPANY_NAME = "示例网络工作室";
}
