package com.zg.fusion.interfaces.global;

import com.zg.fusion.bean.user.FusionUserInfo;

/**
 * 切换账号成功事件回调
 */

public interface IFusionUserSwitchListener {

    /**
     * 切换账号成功回调
     *
     * @param result 用户 result
     */
    void onUserSwitchSuccess(FusionUserInfo result);
}
