/*
 * Holds what a channel login verification returns: the user id, a fresh sign, a timestamp, a
 * cp_ext string, a guid, the original channel and several extra values. Every field is a plain
 * string or map that is set and read through unchecked getters and setters.
 * FusionChannelBase.toUserInfo reads the sign, user id, timestamp, cp_ext, guid and f_channel from
 * it to build a FusionUserInfo.
 */
package com.zg.fusion.bean.user;

import java.util.Map;

/**
 * 账号登录校验返回结果
 */
public class FusionLoginVerifyResult {
    private String user_id;
    /**
     * toUserInfo passes this on unchanged as FusionUserInfo.newSign.
     */
    private String new_sign;
    private String timestamp;
    private String cp_ext;
    /**
     * toUserInfo does not read this field; it takes the age from the "age" entry of the channel
     * login map.
     */
    private String age;
    /**
     * setExt keeps the caller's map reference rather than a copy, so later changes to that map
     * show through getExt.
     */
    private Map<String, String> ext;

    private String adultStatus;
    private String guid;
    private String isVisitors;
    /**
     * When this is null or empty, toUserInfo falls back to the channel's own name, and that choice
     * also decides the channel version.
     */
    private String f_channel;

    public String getAdultStatus() {
        return adultStatus;
    }

    public void setAdultStatus(String adultStatus) {
        this.adultStatus = adultStatus;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCp_ext() {
        return cp_ext;
    }

    public void setCp_ext(String cp_ext) {
        this.cp_ext = cp_ext;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public String getF_channel() {
        return f_channel;
    }

    public void setF_channel(String f_channel) {
        this.f_channel = f_channel;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getIsVisitors() {
        return isVisitors;
    }

    public void setIsVisitors(String isVisitors) {
        this.isVisitors = isVisitors;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public void setNew_sign(String new_sign) {
        this.new_sign = new_sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
