/*
 * Business worker that runs the shared initializer for the currently selected channel, using the
 * activity given at construction. It turns the initializer's callback into the worker's own
 * success or failure dispatch.
 */
package com.zg.fusion.init;

import android.app.Activity;

import com.zg.common.base.business.worker.FusionBaseBusinessWorker;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.fusion.channel.FusionChannelManager;
import com.zg.fusion.channel.IFusionChannel;

public class FusionInitWorker extends FusionBaseBusinessWorker<Void> {
    private final Activity activity;

    public FusionInitWorker(Activity act) {
        activity = act;
    }

    @Override
    public void workSafely() {
        IFusionChannel channel = FusionChannelManager.getInstance().getChannel();
        // The initializer holds this callback until its attempt finishes; if init already
        // succeeded, the callback is called straight away.
        FusionInitializer.getInstance().startInit(activity, channel, new IFusionBusinessCallbackWrap<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                dispatchSuccess(null);
            }
            @Override
            public void onFail(String errorCode, String errorMsg) {
                dispatchFailed(errorCode, errorMsg);
            }
        });
    }
}
