/*
 * Wraps ZgInitManager.init as a business worker. workSafely starts or joins the one shared init
 * run and forwards its success or failure to this worker's own dispatch methods.
 */
package com.zg.sdk.init;

import android.app.Activity;

import com.zg.common.base.business.worker.FusionBaseBusinessWorker;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;

public class ZgInitWorker extends FusionBaseBusinessWorker<Void> {

    /**
     * The activity is passed on to ZgInitManager.init, where its application context is used to
     * register push tags.
     */
    private final Activity activity;

    public ZgInitWorker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void workSafely() {
        ZgInitManager.getInstance().init(activity, new IFusionBusinessCallbackWrap<Void>() {
            @Override
            public void onFail(String code, String msg) {
                dispatchFailed(code, msg);
            }

            @Override
            public void onSuccess(Void unused) {
                dispatchSuccess(null);
            }
        });
    }
}
