/*
 * Disposable worker that reports the current user's real-name status and age from the user info
 * ZgUserManager keeps after login, without any request of its own. It does nothing once disposed,
 * fails with the un-login error when nobody is logged in, and otherwise dispatches a
 * ZgRealNameInfo.
 */
package com.zg.sdk.user;

import android.app.Activity;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.user.ZgRealNameInfo;
import com.zg.common.base.business.worker.FusionBaseDisposableBusinessWorker;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.error.user.ZgUserErrorList;

import java.util.Objects;

public class ZgRealNameWorker extends FusionBaseDisposableBusinessWorker<ZgRealNameInfo> {


    private final Activity activity;

    public ZgRealNameWorker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void workSafely() {
        if(isDisposed()) {
            return;
        }

        if(!ZgUserManager.getInstance().isLogin()) {
            ErrorBean errorBean = ZgUserErrorList.ERROR_GET_REAL_NAME_INFO_UN_LOGIN;
            dispatchFailed(errorBean.getCode(), errorBean.getMsg());
            return;
        }

        // If the user info is null, the defaults are sent: not real-named and age 0. The status
        // counts as real-named only when it equals the string "1".
        boolean isRealName = false;
        int age = 0;
        ZgUserInfo userInfo = ZgUserManager.getInstance().getUserInfo();
        if(userInfo != null) {
            isRealName = Objects.equals(userInfo.getRealNameStatus(), "1");
            age =userInfo.getAge();
        }



        dispatchSuccess(new ZgRealNameInfo(isRealName, age));
    }
}
