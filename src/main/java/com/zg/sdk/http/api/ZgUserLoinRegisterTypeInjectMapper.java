/*
 * Response mapper that stamps a fixed login/register type, set at construction, onto the user info
 * inside a response and passes the same response object on.
 */
package com.zg.sdk.http.api;

import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.sdk.bean.user.ZgUserInfo;

/**
 * desc：给用户信息注入登录注册类型
 */
public class ZgUserLoinRegisterTypeInjectMapper implements IFusionFunction<FusionBaseResponse<ZgUserInfo>, FusionBaseResponse<ZgUserInfo>> {
    private final int loginRegisterType;

    public ZgUserLoinRegisterTypeInjectMapper(int loginRegisterType) {
        this.loginRegisterType = loginRegisterType;
    }

    @Override
    public FusionBaseResponse<ZgUserInfo> apply(FusionBaseResponse<ZgUserInfo> userInfoFusionBaseResponse) throws Throwable {
        // A null response or null data passes through unchanged; any Throwable from the setter is
        // printed and swallowed, so this step never fails the chain.
        try {
            ZgUserInfo userInfo = userInfoFusionBaseResponse == null ? null : userInfoFusionBaseResponse.getData();
            if (userInfo != null) {
                userInfo.setLoginRegisterType(loginRegisterType);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return userInfoFusionBaseResponse;
    }
}
