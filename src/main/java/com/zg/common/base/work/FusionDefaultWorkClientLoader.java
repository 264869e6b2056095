/*
 * Returns a new FusionWorkClient on every call, typed as IFusionWorkClient.
 */
package com.zg.common.base.work;

import com.zg.fusion.work.base.IFusionWorkClient;
import com.zg.fusion.work.core.FusionWorkClient;

public class FusionDefaultWorkClientLoader {
    public static IFusionWorkClient load() {
        return new FusionWorkClient();
    }
}
