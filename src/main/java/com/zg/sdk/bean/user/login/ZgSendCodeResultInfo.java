/*
 * Holds the reply to a verification-code request. code_sign is the value to send later together
 * with the code, and timeout stays the raw string from the reply, unparsed.
 */
package com.zg.sdk.bean.user.login;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * desc   : 发送验证码结果数据
 * </pre>
 */
public class ZgSendCodeResultInfo {
    /**
     * 后续需要上传验证码的sign 字段
     */
    @SerializedName("code_sign")
    private String codeSign;

    /**
     * 验证码失效时间
     */
    @SerializedName("timeout")
    private String timeout;

    public String getCodeSign() {
        return codeSign;
    }

    public void setCodeSign(String codeSign) {
        this.codeSign = codeSign;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }
}
