package com.brinonex.yaboshequ;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
