/*
 * Defines account error codes and ready-made error beans for channel login, logout, verification,
 * interruption and unsupported operations, plus a helper that maps server ban codes onto local
 * ones. The three ban codes are plain strings rather than beans because parseUserBanned wraps them
 * in a new ErrorBean together with the notice the server sent. The other errors carry fixed
 * messages.
 */
package com.zg.fusion.error.user;

import com.zg.common.base.bean.exception.ErrorBean;

/**
 * 所有账号相关错误码均需在此类中进行定义, 并且以 ERROR_ 开头作为常量进行定义
 */
public class FusionUserErrorList {

    /**
     * IP 地址被封禁
     */
    public static final String ERROR_USER_BANNED_IP = "USER_10001";

    /**
     * 设备号被封禁
     */
    public static final String ERROR_USER_BANNED_DEVICE = "USER_10002";

    /**
     * 用户 id 被封禁
     */
    public static final String ERROR_USER_BANNED_USER_ID = "USER_10003";

    /**
     * 渠道登录成功. 返回用户信息不正确
     */
    public static final ErrorBean ERROR_EMPTY_CHANNEL_LOGIN_INFO
            = new ErrorBean("USER_20001", "渠道登录成功, 返回用户信息不正确");

    /**
     * 渠道登录成功. 渠道用户信息验证不通过
     */
    public static final ErrorBean ERROR_CHANNEL_VERIFY_FAILED
            = new ErrorBean("USER_20002", "渠道登录成功, 渠道用户信息验证不通过");

    /**
     * 尝试登录时, 已经登录成功, 但又再次调用登录
     */
    public static final ErrorBean ERROR_ALREADY_LOGIN
            = new ErrorBean("USER_20003", "已经登录成功, 请勿重新登录");

    /**
     * 调用退出时, 当前正在登录中
     */
    public static final ErrorBean ERROR_LOGOUT_WHEN_LOGIN_IN_PROGRESS
            = new ErrorBean("USER_30001", "当前正在登录, 无法调用退出接口");

    /**
     * 用户没登陆, 却尝试退出
     */
    public static final ErrorBean ERROR_LOGOUT_WITH_NULL_USER
            = new ErrorBean("USER_30002", "调用退出接口时请先登录");

    /**
     * 验证渠道登录信息时失败 : 渠道登录信息为空
     */
    public static final ErrorBean ERROR_VERIFY_CHANNEL_INFO_EMPTY
            = new ErrorBean("USER_40001", "验证渠道登录信息失败 : 渠道登录信息为空");

    /**
     * 登录被中断
     */
    public static final ErrorBean ERROR_LOGIN_INTERRUPT
            = new ErrorBean("USER_50001", "登录被中断");

    /**
     * 本渠道暂不支持该操作
     */
    public static final ErrorBean ERROR_OP_NOT_SUPPORT
            = new ErrorBean("USER_50002", "本渠道暂不支持该操作");

    /**
     * 根据服务端返回错误码以及提示,解析封禁的错误用户信息
     *
     * @param serviceCode 服务端错误码
     * @param notice      错误提示
     * @return 封禁错误码
     */
    public static ErrorBean parseUserBanned(String serviceCode, String notice) {
        // Server code 10015 becomes USER_10001, 10016 becomes USER_10002 and 10017 becomes
        // USER_10003. Any other code, including null, passes through unchanged, so ("99999",
        // notice) yields an ErrorBean with code "99999".
        if ("10015".equals(serviceCode)) {
            serviceCode = ERROR_USER_BANNED_IP;
        } else if ("10016".equals(serviceCode)) {
            serviceCode = ERROR_USER_BANNED_DEVICE;
        } else if ("10017".equals(serviceCode)) {
            serviceCode = ERROR_USER_BANNED_USER_ID;
        }
        // The server's notice is kept as given, whichever branch ran.
        return new ErrorBean(serviceCode, notice);
    }
}
