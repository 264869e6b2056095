package com.zg.fusion;

/**
 * Automatically generate build configuration class, do not modify
 */
public final class BuildConfig {

    /**
     * SDK version number
     */
    public static final String SDK_VERSION         = "1.2.47";

    /**
     * SDK version number(int type)
     */
    public static final int    SDK_VERSION_INT     = 47;

    /**
     * debug configuration
     */
    public static final boolean DEBUG              = false;

    /**
     * lib package name
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.zg.fusion";

    /**
     * Build 类型(debug/release)
     */
    public static final String BUILD_TYPE = "release";

    /** 
     * Flavor 类型
     */
    public static final String FLAVOR = "sample_flavor";

    /**
     * SDK base URL
     */
    public static final String BASE_URL_FUSION  = "https://sdkapi.example/";

}
