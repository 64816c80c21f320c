package com.briridex.core;

/** Automatically generated. **/
public final class BuildConfig {
  /** Whether or not this app should be built in debug mode. */
  public static final boolean DEBUG = false;
}
