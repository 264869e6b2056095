/*
 * Business worker that wraps ZgUserManager.logout for the given activity and turns its callback
 * into this worker's own dispatches.
 */
package com.zg.sdk.user;

import android.app.Activity;

import com.zg.common.base.business.worker.FusionBaseBusinessWorker;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;

public class ZgLogoutWorker extends FusionBaseBusinessWorker<Void> {
    private final Activity activity;

    public ZgLogoutWorker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void workSafely() {
        // The manager runs its own logout cleanup before calling this callback's onSuccess, so
        // dispatch happens after local state is cleared.
        ZgUserManager.getInstance()
                .logout(activity, new IFusionBusinessCallbackWrap<Void>() {
                    @Override
                    public void onFail(String code, String msg) {
                        dispatchFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        // Success carries no payload, so null is dispatched whatever data arrives.
                        dispatchSuccess(null);
                    }
                });
    }
}
