/*
 * Business worker that runs a silent logout through the user manager singleton for the Activity
 * given at construction. It passes the manager's failure code and message, or its success value,
 * on to the worker's own dispatch methods.
 */
package com.zg.sdk.user.logout;

import android.app.Activity;

import com.zg.common.base.business.worker.FusionBaseBusinessWorker;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.sdk.user.ZgUserManager;

public class ZgLogoutSilentWorker extends FusionBaseBusinessWorker<Void> {
    private final Activity activity;

    public ZgLogoutSilentWorker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void workSafely() {

        ZgUserManager.getInstance().logoutSilent(activity, new IFusionBusinessCallbackWrap<Void>() {
            @Override
            public void onFail(String code, String message) {
                // The qualified this reaches the outer worker, not the anonymous callback.
                ZgLogoutSilentWorker.this.dispatchFailed(code, message);
            }

            @Override
            public void onSuccess(Void unused) {
                ZgLogoutSilentWorker.this.dispatchSuccess(unused);
            }
        });

    }
}
