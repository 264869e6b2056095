/*
 * Ban status from the server, a flag plus a code and message, filled by the JSON parser.
 */
package com.zg.fusion.bean.user;

/**
 * 用户封禁状态 (?ct=user&ac=forbids)
 */
public class FusionUserBannedStateResult {
    private boolean banned;
    private String code;
    private String msg;

    public boolean isBanned() {
        return banned;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
