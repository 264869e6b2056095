/*
 * Reasons a user session ends, given to the logout listener.
 */
package com.zg.sdk.user.logout;

public enum EZgLogoutReason {
    /**
     * 用户主动登出
     */
    USER_LOGOUT,
    /**
     * 防沉迷退出
     */
    ANTI_ADDICTION_LIMIT,
}
