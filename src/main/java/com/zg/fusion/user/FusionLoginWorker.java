/*
 * Runs login only after the channel has been initialized. An init worker runs first. When it
 * succeeds, the user manager's login starts, and that login's success or failure is passed on
 * through this worker's own dispatch. If init fails, its code and message are dispatched as the
 * login failure, and login is never attempted.
 */
package com.zg.fusion.user;

import android.app.Activity;

import com.zg.common.base.business.worker.FusionBaseBusinessWorker;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.fusion.bean.user.FusionUserInfo;
import com.zg.fusion.init.FusionInitWorker;

/**
 * 登录 worker
 * 会保证 channel 在初始化状态的情况下执行登录
 */
public class FusionLoginWorker extends FusionBaseBusinessWorker<FusionUserInfo> {

    private final Activity activity;

    public FusionLoginWorker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void workSafely() {
        // 初始化 channel
        new FusionInitWorker(activity)
        .onSuccess(channel -> FusionUserManager.getInstance().login(activity, new IFusionBusinessCallbackWrap<FusionUserInfo>() {
            @Override
            public void onSuccess(FusionUserInfo data) {
                dispatchSuccess(data);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // Code and message from the user manager pass through unchanged.
                dispatchFailed(errorCode, errorMsg);
            }
        }))
        .onFailed((errorCode, errorMsg) -> dispatchFailed(errorCode, errorMsg))
        .work();
    }
}
