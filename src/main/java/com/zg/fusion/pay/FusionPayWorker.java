/*
 * Runs a payment as a business worker. workSafely first checks that FusionUserManager reports a
 * successful login and a non-empty user id, and fails with ERROR_PAY_WITH_NULL_USER otherwise.
 * With a user present, it passes the activity, the pay parameters and the user id to
 * FusionPayManager.pay, and forwards that call's success or failure unchanged through
 * dispatchSuccess or dispatchFailed.
 */
package com.zg.fusion.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.business.worker.FusionBaseBusinessWorker;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.fusion.bean.pay.FusionPayResultInfo;
import com.zg.fusion.bean.user.FusionUserInfo;
import com.zg.fusion.error.pay.FusionPayErrorList;
import com.zg.fusion.user.FusionUserManager;

public class FusionPayWorker extends FusionBaseBusinessWorker<FusionPayResultInfo> {
    private final Activity activity;
    private final CommonPayParamInfo info;

    public FusionPayWorker(Activity activity, CommonPayParamInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void workSafely() {
        boolean loginSuccess = FusionUserManager.getInstance().isLoginSuccess();
        FusionUserInfo userInfo = FusionUserManager.getInstance().getUserInfo();
        // userInfo may be null even when login succeeded, so the id falls back to null and the
        // single empty check below covers both cases.
        String userId = userInfo == null ? null : userInfo.getUserId();

        if (!loginSuccess || TextUtils.isEmpty(userId)) {
            ErrorBean bean = FusionPayErrorList.ERROR_PAY_WITH_NULL_USER;
            dispatchFailed(bean.getCode(), bean.getMsg());
            return;
        }

        FusionPayManager.getInstance().pay(activity, info, userId, new IFusionBusinessCallbackWrap<FusionPayResultInfo>() {
            @Override
            public void onSuccess(FusionPayResultInfo data) {
                dispatchSuccess(data);
            }


            @Override
            public void onFail(String errorCode, String errorMsg) {
                dispatchFailed(errorCode, errorMsg);
            }
        });
    }
}
