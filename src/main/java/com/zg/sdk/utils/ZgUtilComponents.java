/*
 * Initialises the SDK utilities with the application context; ZgSP goes first because ZgParamsUtil
 * later reads and writes the device id through it.
 */
package com.zg.sdk.utils;

import android.content.Context;

public class ZgUtilComponents {
    public static void init(Context appContext) {
        ZgSP.init(appContext);
        ZgFileUtil.init(appContext);
        ZgAccountFileUtil.init(appContext);
        ZgParamsUtil.getInstance().init(appContext);
    }
}
