package com.zg.fusion.user;

import android.app.Activity;

import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.fusion.bean.user.FusionLoginVerifyResult;
import com.zg.fusion.bean.user.FusionUserInfo;
import com.zg.fusion.constant.EFusionGlobalLogoutReason;

import java.util.Map;

/**
 * These are the user operations of the fusion layer. login, logout and verifyChannelLoginInfo
 * report through a callback instead of a return value. onChannelLogout and
 * dispatchChannelUserSwitch are inbound events from the channel, not requests from the game.
 */
public interface IFusionUser {

    /**
     * 登录
     *
     * @param act      Activity
     * @param listener 回调
     */
    void login(Activity act, final IFusionBusinessCallbackWrap<FusionUserInfo> listener);

    /**
     * 退出登录
     *
     * @param act      Activity
     * @param listener 回调
     */
    void logout(Activity act, final IFusionBusinessCallbackWrap<Void> listener);

    /**
     * 检查登录是否成功
     *
     * @return true 登录成功，false 登录失败
     */
    boolean isLoginSuccess();

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    FusionUserInfo getUserInfo();

    /**
     * 校验渠道登录信息
     *
     * @param channelLoginInfo 渠道登录信息
     * @param callback         回调
     */
    void verifyChannelLoginInfo(Map<String, String> channelLoginInfo, IFusionBusinessCallbackWrap<FusionLoginVerifyResult> callback);

    /**
     * 渠道登出回调
     *
     * @param reason 渠道登出原因
     * @param code   渠道登出代码
     * @param msg    渠道登出message
     */
    void onChannelLogout(EFusionGlobalLogoutReason reason, String code, String msg);

    /**
     * 更新用户，并且更新用户信息，和回调
     *
     * @param channelUserInfo 渠道更新回来的用户信息
     */
    void dispatchChannelUserSwitch(FusionUserInfo channelUserInfo);


}
