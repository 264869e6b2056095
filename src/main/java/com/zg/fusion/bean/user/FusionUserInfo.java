/*
 * Carries the logged-in user that login hands to the game. Every field except channelExInfo is
 * final and is set once by the constructor. FusionChannelBase.toUserInfo builds it from the verify
 * result, the channel's id, name and version, and the age from the channel login map.
 */
package com.zg.fusion.bean.user;

import java.util.Map;

/**
 * 用户信息
 */
public class FusionUserInfo {
    private final String userId; // 用户id
    private final String newSign; // 用户登录凭证
    private final String timestamp; // 用户登录时间
    private final String cpExt; // cp拓展字段
    private final String guid; // 用户唯一id
    private final String channelId; // 用户渠道id
    private final String fChannel; // 用户原始渠道
    /**
     * toUserInfo puts the channel's own version here only when fChannel equals the channel name,
     * and "1.0" otherwise.
     */
    private final String channelVersion; // 用户渠道版本
    /**
     * FusionChannelBase.toUserInfo always passes an empty string here.
     */
    private final String packageId; // 游戏分包id
    /**
     * Set from the login map's "age" entry, or "0" when that entry is missing or empty.
     */
    private final String age;

    /**
     * The constructor keeps the given reference without copying it; from FusionChannelBase it is
     * whatever onChannelVerifySuccess returns, which is null by default.
     */
    private Map<String, String> channelExInfo; // 渠道拓展信息

    /**
     * All ten string parameters share one type, so a swapped pair still compiles. Keep the order
     * userId, newSign, timestamp, cpExt, guid, channelId, fChannel, channelVersion, packageId,
     * age.
     */
    public FusionUserInfo(String userId, String newSign, String timestamp, String cpExt, String guid, String channelId, String fChannel, String channelVersion, String packageId, String age, Map<String, String> channelExInfo) {
        this.userId = userId;
        this.newSign = newSign;
        this.timestamp = timestamp;
        this.cpExt = cpExt;
        this.guid = guid;
        this.channelId = channelId;
        this.fChannel = fChannel;
        this.channelVersion = channelVersion;
        this.packageId = packageId;
        this.age = age;
        this.channelExInfo = channelExInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getNewSign() {
        return newSign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCpExt() {
        return cpExt;
    }

    public String getGuid() {
        return guid;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getFChannel() {
        return fChannel;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getAge() {
        return age;
    }

    public Map<String, String> getChannelExInfo() {
        return channelExInfo;
    }

    @Override
    public String toString() {
        return "FusionUserInfo{" +
                "userId='" + userId + '\'' +
                ", newSign='" + newSign + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", cpExt='" + cpExt + '\'' +
                ", guid='" + guid + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelVersion='" + channelVersion + '\'' +
                ", packageId='" + packageId + '\'' +
                ", age='" + age + '\'' +
                ", channelExInfo=" + channelExInfo +
                '}';
    }
}
