/*
 * Wraps the user manager's logout as a business worker. A success is relayed as a null result, and
 * a failure's code and message are relayed unchanged.
 */
package com.zg.fusion.user;

import android.app.Activity;

import com.zg.common.base.business.worker.FusionBaseBusinessWorker;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;

/**
 * 登出 worker
 */
public class FusionLogoutWorker extends FusionBaseBusinessWorker<Void> {

    private final Activity activity;

    public FusionLogoutWorker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void workSafely() {
        FusionUserManager.getInstance().logout(activity, new IFusionBusinessCallbackWrap<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The result type is Void, so null is the only value there is to pass on.
                dispatchSuccess(null);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                dispatchFailed(errorCode, errorMsg);
            }
        });
    }
}
