package com.dordavel.channel.plugin.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.dordavel.channel.plugin.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "production";
    public static final String CF_ENDPOINT = "https://cf.channel.io";
    public static final String CHANNEL_IO_VERSION = "13.5.3";
    public static final boolean IS_BENCHMARK = false;
    public static final boolean IS_PRODUCTION_DEPLOYMENT = true;
    public static final boolean IS_PRODUCTION_ENDPOINT = true;
}
