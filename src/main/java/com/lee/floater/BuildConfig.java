package com.lee.floater;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
}
