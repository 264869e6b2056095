package com.zg.fusion.constant;

/**
 * Ban error codes, one per ban target: ip, device and account id.
 */
public interface FusionUserBannedType {
    //ip 禁封
    String ERROR_USER_BANNED_IP = "USER_10001";
    //设备禁封
    String ERROR_USER_BANNED_DEVICE = "USER_10002";
    //账号 ID 禁封
    String ERROR_USER_BANNED_USER_ID = "USER_10003";
}
