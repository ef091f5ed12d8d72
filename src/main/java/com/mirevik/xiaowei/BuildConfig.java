package com.mirevik.xiaowei;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
