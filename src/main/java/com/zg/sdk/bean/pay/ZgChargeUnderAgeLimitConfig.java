/*
 * A read-only holder for the under-age charge rule type and its message; neither field is set
 * anywhere in this class.
 */
package com.zg.sdk.bean.pay;

/**
 * 未成年充值限制配置: type 0 passes, any other blocks with msg.
 */
public class ZgChargeUnderAgeLimitConfig {
    private int type;
    private String msg;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
