package com.rendatix.quotesaboutrelationshipsapp;

/** Automatically generated. **/
public final class BuildConfig {
  /** Whether or not this app should be built in debug mode. */
  public static final boolean DEBUG = false;
}
