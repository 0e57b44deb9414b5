package com.dranerel.chebaowang;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
