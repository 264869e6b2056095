/*
 * Static entry point returning the single FusionSdkImpl instance as IFusionSdk.
 */
package com.zg.fusion;

import com.zg.fusion.interfaces.IFusionSdk;

public class FusionSdk {

    public static IFusionSdk getInstance() {
        return FusionSdkImpl.getInstance();
    }

}
