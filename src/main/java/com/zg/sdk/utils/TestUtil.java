/*
 * Exposes two native functions of a user id from the "sdk" library, which is loaded when the class
 * initializes.
 */
package com.zg.sdk.utils;

public class TestUtil {


    public static native String test01(String userId);

    public static native String test02(String userId);


    static {
        System.loadLibrary("sdk");
    }

}
