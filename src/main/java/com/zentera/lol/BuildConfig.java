package com.zentera.lol;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String BUILD_TYPE = "dota";
  public final static String FLAVOR = "shafa";
  public final static String PACKAGE_NAME = "com.zentera.dota";
  public final static String VERSION_NAME = "1.4.3";
  public final static int VERSION_CODE = 23;
}
