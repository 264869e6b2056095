/*
 * Pluggable OAID source; its int return passes straight through FusionOaidUtil.getOaid.
 */
package com.zg.common.base.utils.initable.oaid;

import android.content.Context;

public interface IFusionOaidProxy {
    int getDeviceIds(Context context, IFusionOaidCallback callback);
}
