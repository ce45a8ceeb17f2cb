package com.tallevio.prismandroid;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.normetec.prismandroid.cd71";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "cd71";
    public static final int VERSION_CODE = 56038;
    public static final String VERSION_NAME = "5.6.038";
    public static final int COMPILE_SDK_VERSION = 35;
}
