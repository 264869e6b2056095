/*
 * Device-id source: set up once with a factory, then queried through a callback.
 */
package com.zg.common.base.oaid;

import android.content.Context;

/**
 * 信息代理接口。
 */
public interface IFusionOaidProxy {

    void onApplicationCreate(Context context, IFusionOaidCertNetFetchFactory factory);

    void getDeviceIds(Context context, IOaidResultCallback callback);
}
