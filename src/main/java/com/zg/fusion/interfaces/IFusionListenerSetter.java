package com.zg.fusion.interfaces;

import com.zg.fusion.interfaces.global.IFusionGlobalLogoutListener;
import com.zg.fusion.interfaces.global.IFusionUserSwitchListener;

/**
 * Both setters return the IFusionSdk so calls can be chained.
 */
public interface IFusionListenerSetter {

    /**
     * 添加账号切换监听 实现在调用登录后切换账号被调用登录接口时 切换账号成功回调
     * @param listener 监听
     * @return this
     */
    IFusionSdk setUserSwitchListener(IFusionUserSwitchListener listener);

    /**
     * 全局的退出登录广播 用于业务无主动全量退出登录时 sdk触发的全量退出登录通知 当前包括接口触发的账号失效退出，渠道重复登录导致的退出 需要在onCreate尽早设置
     * @param listener  回调
     */
    IFusionSdk setGlobalLogoutListener(IFusionGlobalLogoutListener listener);
}
