/*
 * Integer display and limit modes plus string pay-way keys; ZgPayActivity compares PAY_WAY values
 * with the page's selection and with the pay app it launches.
 */
package com.zg.sdk.pay;

public interface IPayConstant {

    interface CHARGE_AMOUNT_LIMIT_MODE {
        int NOT_SHOW = 0;
        int FORCE_SHOW = 1;
        int NOT_FORCE = 2;
    }

    interface CHARGE_UNDER_AGE_LIMIT_TYPE {
        int NO_LIMIT = 0;
        int LIMIT = 1;
    }

    interface CHARGE_REAL_NAME_CONFIG_TYPE {
        int NOT_SHOW = 0;
        int FORCE_SHOW = 1;
        int NOT_FORCE = 2;
    }

    interface PAY_WAY {
        String ALI_PAY = "alipay";
        String WECHAT_PAY = "wechat_pay";
    }
}
