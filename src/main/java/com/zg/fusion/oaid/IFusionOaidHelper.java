/*
 * Contract for fetching device ids asynchronously into a callback, plus an app-create hook that
 * receives a cert fetch factory.
 */
package com.zg.fusion.oaid;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public interface IFusionOaidHelper {

    void getDeviceIds(Context context, long timeout, TimeUnit unit, IFusionDeviceIdsCallback listener);

    void onAppCreate(Context context, IFusionOaidCertOnlineFetchFactory factory);
}
