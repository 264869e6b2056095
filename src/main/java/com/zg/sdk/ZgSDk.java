/*
 * Static entry point that hands callers the single SDK implementation.
 */
package com.zg.sdk;

public class ZgSDk {

    public static IZgSdk getInstance() {
        return ZgSdkImpl.getInstance();
    }

}
