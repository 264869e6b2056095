package com.zg.fusion.constant;

/**
 * Reasons a logout is reported: one user-initiated, three imposed by bans or limits.
 */
public enum EFusionGlobalLogoutReason {
    //用户手动登出
    USER_LOGOUT,
    //用户登出, 因为用户封禁
    BANNED,
    //用户登出, 因为包裹限制
    PACKAGE_LIMIT,
    //用户登出, 因为防沉迷限制
    ANTI_ADDICTION_LIMIT

}
