package com.nexus.particlebeat;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
