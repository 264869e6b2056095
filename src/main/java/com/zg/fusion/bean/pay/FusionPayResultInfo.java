/*
 * Carries a payment result back to the game: the order id fixed at construction and optional extra
 * data set afterwards.
 */
package com.zg.fusion.bean.pay;

/**
 * 支付结果, handed to the game; orderId is the game's (cp) order id.
 */
public class FusionPayResultInfo {
    private final String orderId;
    /**
     * Null until setExtData is called; there is no getter, so it is only seen through toString.
     */
    private String extData;

    public FusionPayResultInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    @Override
    public String toString() {
        return "FusionPayResultInfo{orderId='" + orderId + "', extData='" + extData + "'}";
    }
}
