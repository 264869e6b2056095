/*
 * Asks the channel currently held by the channel manager for real-name information. The outcome is
 * relayed through this worker's success or failure dispatch.
 */
package com.zg.fusion.user;

import android.app.Activity;

import com.zg.common.base.bean.user.ZgRealNameInfo;
import com.zg.common.base.business.worker.FusionBaseDisposableBusinessWorker;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.fusion.channel.FusionChannelManager;

/**
 * 实名认证
 */
public class FusionRealNameWorker extends FusionBaseDisposableBusinessWorker<ZgRealNameInfo> {

    private final Activity activity;

    public FusionRealNameWorker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void workSafely() {
        // A disposed worker returns here without calling the channel. No callback and no dispatch
        // follow, so the caller hears nothing.
        if (isDisposed()) return;
        FusionChannelManager.getInstance().getChannel().getRealNameInfo(activity, new IFusionBusinessCallbackWrap<ZgRealNameInfo>() {
            @Override
            public void onFail(String errorCode, String errorMsg) {
                dispatchFailed(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(ZgRealNameInfo data) {
                dispatchSuccess(data);
            }
        });
    }
}
