/*
 * Build-time constants for this package. DEBUG feeds the HTTP config in HttpInitHelper, and
 * CommonBiz logs the version, build type, apk type and the source-control and build-job
 * identifiers once startup finishes.
 */
package com.drabeza.watch.teacher;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drabeza.watch.teacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1050;
  public static final String VERSION_NAME = "1.0.5";
  public static final String apkType = "xtc";
  public static final boolean isInternational = false;
  public static final String smallVersion = "1";
  public static final String GitFeatureName = "origin/feature/FixForegroundOnVivo";
  public static final String GitSHA = "e361c35f";
  public static final String JenkinsName = "AP_Release_Teacher_FixForeground";
  public static final String JenkinsRevision = "1";
}
