/*
 * Adapts the exit flow to the business-worker base: workSafely hands the stored activity to
 * ZgExitManager and forwards its success or failure to the worker's own dispatch methods.
 */
package com.zg.sdk.exit;

import android.app.Activity;

import com.zg.common.base.business.worker.FusionBaseBusinessWorker;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;

public class ZgExitWorker extends FusionBaseBusinessWorker<Void> {
    private final Activity activity;

    public ZgExitWorker(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void workSafely() {
        ZgExitManager.getInstance().exit(activity, new IFusionBusinessCallbackWrap<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The exit result carries no data, so null is dispatched.
                dispatchSuccess(null);
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                dispatchFailed(errCode, errMsg);
            }
        });
    }


}
