/*
 * A read-only holder for one limit mode; nothing in this class ever sets mode.
 */
package com.zg.sdk.bean.pay;

/**
 * 充值限额配置: mode 0 passes, 1 blocks, 2 warns.
 */
public class ZgChargeAmountLimitConfig {
    private int mode;

    public int getMode() {
        return mode;
    }
}
