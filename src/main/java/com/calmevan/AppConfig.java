/*
 * Holds fixed build settings as compile-time constants: a release build with debugging off, the
 * application id, and the version code and name.
 */
package com.calmevan;

/**
 * Build configuration constants.
 */
public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calmevan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "2.0.3";
  public static final String WEBSITE_URL = "http://www.app-home.example";
}
