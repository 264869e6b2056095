/*
 * Holds the AssetManager taken from a Context in init. getAssets throws IllegalStateException
 * until init has run with a non-null Context, because checkInit tests only whether the field is
 * still null.
 */
package com.zg.common.base.utils.initable;

import android.content.Context;
import android.content.res.AssetManager;

public class FusionAssetsUtil {
    private static final String TAG       = "FusionAssetsUtil";
    private static AssetManager assetManager;

    public static void init(Context context) {
        if (context == null) {
            FusionLog.d(TAG, "init fail : context is null");
            return;
        }
        assetManager = context.getAssets();
    }

    public static AssetManager getAssets() {
        checkInit();
        return assetManager;
    }

    public static void checkInit(){
        if(assetManager == null){
            throw new IllegalStateException("you should init FileUtils before use it");
        }
    }
}
