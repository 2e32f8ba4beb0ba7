package com.brirevan.bigdata;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.bigdata";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "v2.0.2_9e704d0";
  public static final String JenkinsName = "APL_BigData";
  public static final String JenkinsRevision = "36";
  public static final String GitSHA = "9e704d0";
  public static final String GitBranch = "origin/master";
  public static final String GitTag = "bigdata-app-1.0.4-common-1.0.12-36-g9e704d0";
}
