/*
 * Callbacks for a session ending: a plain logout with its reason, or an underage limit with a code
 * and message.
 */
package com.zg.sdk.user.logout;

public interface IZgLogoutListener {

    /**
     * 用户登出
     *
     * @param eLogoutReason 登出原因
     */
    void onUserLogout(EZgLogoutReason eLogoutReason);


    /**
     * 未成年限制
     *
     * @param code    code
     * @param message 提示信息
     */
    void onUserAntiAddictionLimit(String code, String message);
}
