/*
 * Wraps the exit flow as a business worker. workSafely passes the stored activity to
 * FusionExitManager and turns the channel's success or failure into the base worker's
 * dispatchSuccess or dispatchFailed.
 */
package com.zg.fusion.exit;

import android.app.Activity;

import com.zg.common.base.business.worker.FusionBaseBusinessWorker;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;

public class FusionExitWorker extends FusionBaseBusinessWorker<Void> {
    private final Activity activity;

    public FusionExitWorker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void workSafely() {
        FusionExitManager.getInstance().exit(activity, new IFusionBusinessCallbackWrap<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Exit success carries no data, so null is dispatched.
                dispatchSuccess(null);
            }

            @Override
            public void onFail(String code, String notice) {
                dispatchFailed(code, notice);
            }
        });
    }
}
