/*
 * Holds the result of a recharge amount check as Gson maps it from JSON. The keys charge_limit_cfg
 * and charge_nonage_cfg fill two nested config objects, and charge_real_name_cfg fills an integer
 * flag. The class has no logic of its own.
 */
package com.zg.sdk.bean.pay;

import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 * desc   : 充值额度校验结果信息
 * </pre>
 */
public class ZgChargeCheckResultInfo {

    /**
     * 充值限额配置
     */
    @SerializedName("charge_limit_cfg")
    private ZgChargeAmountLimitConfig chargeAmountLimitConfig;

    /**
     * 充值实名认证配置
     */
    @SerializedName("charge_real_name_cfg")
    private int chargeRealNameConfig;

    /**
     * 未成年充值限制配置
     */
    @SerializedName("charge_nonage_cfg")
    private ZgChargeUnderAgeLimitConfig chargeUnderageConfig;

    /**
     * Gson leaves this null when the response lacks charge_limit_cfg, so callers must check for
     * null before reading limits.
     */
    public ZgChargeAmountLimitConfig getChargeAmountLimitConfig() {
        return chargeAmountLimitConfig;
    }

    public void setChargeAmountLimitConfig(ZgChargeAmountLimitConfig chargeAmountLimitConfig) {
        this.chargeAmountLimitConfig = chargeAmountLimitConfig;
    }

    /**
     * Stays 0 when the key is absent, because Gson leaves a primitive field at its default.
     */
    public int getChargeRealNameConfig() {
        return chargeRealNameConfig;
    }

    public void setChargeRealNameConfig(int chargeRealNameConfig) {
        this.chargeRealNameConfig = chargeRealNameConfig;
    }

    public ZgChargeUnderAgeLimitConfig getChargeUnderageConfig() {
        return chargeUnderageConfig;
    }

    public void setChargeUnderageConfig(ZgChargeUnderAgeLimitConfig chargeUnderageConfig) {
        this.chargeUnderageConfig = chargeUnderageConfig;
    }
}
