/*
 * Holds the reply to an order status check, filled by Gson from snake_case keys. The raw
 * pay_status integer is kept as received and is only interpreted through
 * CommonPayErrorList.parseCheckOrderState; paySuccess and unNotify compare that result with
 * PAY_SUCCESS and ERROR_WAIT_NOTIFY.
 */
package com.zg.common.base.bean.order;

import com.google.gson.annotations.SerializedName;
import com.zg.common.base.error.pay.CommonPayErrorList;

public class FusionCheckOrderResult {
    @SerializedName("type")
    private String type;
    @SerializedName("pay_status")
    private int payStatus;
    @SerializedName("money")
    private String money;
    @SerializedName("amount")
    private String amount;
    @SerializedName("cp_order_id")
    private String cpOrderId;
    @SerializedName("equal_date")
    private String equalDate;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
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


    /**
     * Both checks parse the same status, so a value that maps to neither constant makes both
     * return false.
     */
    public boolean paySuccess() {
        return CommonPayErrorList.parseCheckOrderState(payStatus) == CommonPayErrorList.PAY_SUCCESS;
    }

    public boolean unNotify() {
        return CommonPayErrorList.parseCheckOrderState(payStatus) == CommonPayErrorList.ERROR_WAIT_NOTIFY;
    }

    /**
     * Returns the unparsed pay_status, which is 0 if the JSON lacked that key.
     */
    public int getState() {
        return payStatus;
    }
}
