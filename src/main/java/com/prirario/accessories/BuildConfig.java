package com.prirario.accessories;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.honda.accessories.genuine";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hondaApp";
  public static final int VERSION_CODE = 87;
  public static final String VERSION_NAME = "1.28";
}
