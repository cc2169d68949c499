package com.ALVITRA.Game.Pokerbar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
