/*
 * Public entry point for a payment. It checks that the SDK is initialised and that a user is
 * logged in. It then hands the request to the ZgPayManager singleton and forwards the result to
 * this worker's success or failure dispatch.
 */
package com.zg.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.business.worker.FusionBaseBusinessWorker;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.work.business.WorkState;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.bean.pay.ZgPayResultInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.error.pay.ZgPayErrorList;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.user.ZgUserManager;

public class ZgPayWorker extends FusionBaseBusinessWorker<ZgPayResultInfo> {

    public ZgPayWorker(Activity activity, CommonPayParamInfo info, CommonMakeOrderResult orderInfo, String notifyUrl) {
        this.activity = activity;
        this.info = info;
        this.orderInfo = orderInfo;
        this.notifyUrl = notifyUrl;
    }

    private final Activity activity;
    private final CommonPayParamInfo info;
    private CommonMakeOrderResult orderInfo;
    private String notifyUrl;

    @Override
    public void workSafely() {
        if (!ZgInitManager.getInstance().isInitSuccess()) {
            ErrorBean errorBean = ZgPayErrorList.ERROR_SDK_NOT_INIT;
            dispatchFailed(errorBean.getCode(), errorBean.getMsg());
            return;
        }
        WorkState<ZgUserInfo> userWorkLoginState = ZgUserManager.getInstance().getLoginState();
        // A missing login state or result gives a null user id, which fails below as not logged
        // in, the same as an empty id.
        String subUserId = (userWorkLoginState == null || userWorkLoginState.workResult == null) ? null : userWorkLoginState.workResult.getUserId();
        if (TextUtils.isEmpty(subUserId)) {
            ErrorBean errorBean = ZgPayErrorList.ERROR_USER_NOT_LOGIN;
            dispatchFailed(errorBean.getCode(), errorBean.getMsg());
            return;
        }
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        // Without init config the base URL is an empty string, which is passed on to ZgPayManager
        // as is.
        String payBaseUrl = (initConfig == null) ? "" : initConfig.getPayUrlNew();
        ZgPayManager payManager = ZgPayManager.getInstance();
        // The callback relays the manager's result unchanged, including the immediate failure when
        // another payment is already in progress.
        payManager.pay(activity, info, orderInfo, subUserId, payBaseUrl, notifyUrl, new IFusionBusinessCallbackWrap<ZgPayResultInfo>() {
            @Override
            public void onFail(String code, String msg) {
                ZgPayWorker.this.dispatchFailed(code, msg);
            }

            @Override
            public void onSuccess(ZgPayResultInfo data) {
                ZgPayWorker.this.dispatchSuccess(data);
            }
        });
    }
}
