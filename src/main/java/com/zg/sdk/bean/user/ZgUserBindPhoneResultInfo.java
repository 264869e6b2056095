/*
 * Holds the result of binding a phone number: the bound phone and an integer from
 * send_phone_package that configures sending of a bind-phone gift package. It has only plain
 * getters and setters, and the integer is 0 when the key is missing.
 */
package com.zg.sdk.bean.user;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * desc   : 绑定手机号结果数据
 * </pre>
 */
public class ZgUserBindPhoneResultInfo {

    /**
     * 手机号
     */
    private String phone;

    /**
     * 绑定手机号礼包发送配置
     */
    @SerializedName("send_phone_package")
    private int sendPhonePackage;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSendPhonePackage() {
        return sendPhonePackage;
    }

    public void setSendPhonePackage(int sendPhonePackage) {
        this.sendPhonePackage = sendPhonePackage;
    }
}
