package com.telsarix.v3mobilesecurity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telsarix.v3mobilesecurity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "VMS_GLOBAL";
  public static final int VERSION_CODE = 2160;
  public static final String VERSION_NAME = "3.1.5.3";
}
