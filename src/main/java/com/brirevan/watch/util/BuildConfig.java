package com.brirevan.watch.util;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  // Fields from default config.
  public static final String APPLICATION_ID = "com.brirevan.watch.util";
  public static final String GitSHA = "b3af930";
  public static final String GitBranch = "origin/master";
  public static final String GitTag = "";
  public static final String JenkinsName = "APL_CommonUtil";
  public static final String JenkinsRevision = "17";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
