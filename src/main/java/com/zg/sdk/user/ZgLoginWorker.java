/*
 * Business worker that logs a user in only after initialization succeeds. It runs ZgInitWorker
 * first, then on init success calls ZgUserManager.login and forwards that result to its own
 * success or failure dispatch. An init failure is dispatched directly and no login is attempted.
 */
package com.zg.sdk.user;

import android.app.Activity;

import com.zg.common.base.business.worker.FusionBaseBusinessWorker;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.init.ZgInitWorker;

public class ZgLoginWorker extends FusionBaseBusinessWorker<ZgUserInfo> {


    private final Activity activity;
    public ZgLoginWorker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void workSafely() {
        new ZgInitWorker(activity).onSuccess(data -> {
            ZgUserManager.getInstance().login(activity, new IFusionBusinessCallbackWrap<ZgUserInfo>() {
                @Override
                public void onFail(String code, String msg) {
                    dispatchFailed(code, msg);
                }

                @Override
                public void onSuccess(ZgUserInfo data) {
                    dispatchSuccess(data);
                }
            });
        }).onFailed((code, msg) -> dispatchFailed(code, msg)).work();

    }
}
