/*
 * Carries one pay result as plain strings, with no parsing or checks, so money and amount keep
 * exactly the text they were given. extData has no setter and amount no getter here, so each moves
 * in one direction only through this class.
 */
package com.zg.sdk.bean.pay;

/**
 * 支付结果, from the order check; orderId is the game's (cp) order id.
 */
public class ZgPayResultInfo {
    private String orderId;
    private String amount;
    private String type;
    private String equalDate;
    private String money;
    private String extData;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEqualDate() {
        return equalDate;
    }

    public void setEqualDate(String equalDate) {
        this.equalDate = equalDate;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExtData() {
        return extData;
    }
}
