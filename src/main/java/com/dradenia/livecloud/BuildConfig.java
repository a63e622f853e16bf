package com.dradenia.livecloud;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.livecloud";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "livecloud";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "1.0.2";
    public static final String APPID = "demovendor";
    public static final String CHANNEL = "demovendor";
    public static final String SERVER_URL = "http://203.0.113.10:15538";
    public static final String VERSION = "1.0.2";
    public static final String CLIENTNAME = "LiveCloud-android-app";
}
