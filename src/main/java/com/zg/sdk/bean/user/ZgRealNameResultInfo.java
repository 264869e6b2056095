/*
 * Carries a real-name status from a JSON reply. The status maps from real_name_status, while age
 * has no annotation, so it maps from the key age and stays 0 if that key is absent.
 */
package com.zg.sdk.bean.user;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * desc   : 实名认证状态结果信息
 * </pre>
 */
public class ZgRealNameResultInfo {
    /**
     * 实名认证状态
     */
    @SerializedName("real_name_status")
    private String realNameStatus;
    private int    age;

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
