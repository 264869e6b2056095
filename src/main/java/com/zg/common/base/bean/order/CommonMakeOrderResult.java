/*
 * Carries the result of placing an order, bound by Gson to the JSON object shown below through
 * each field's @SerializedName key. The class has only getters and setters, so renaming a Java
 * field keeps the JSON format, while changing an annotation value changes it.
 */
package com.zg.common.base.bean.order;

import com.google.gson.annotations.SerializedName;

/**
 * 下单结果实体，JSON 格式：
 *
 *          {
 *              "is_cut_pay":true,
 *              "chmethod_field":"chmethod_field",
 *              "order_id":"order_id",
 *              "order_sign":"order_sign",
 *              "product_id":"product_id",
 *              "ext":"",
 *        }
 */
public class CommonMakeOrderResult {

    /**
     * Stays false when is_cut_pay is missing from the JSON, since Gson leaves an absent key at the
     * field's default.
     */
    @SerializedName("is_cut_pay")
    private boolean isCutPay;
    /**
     * The key chmethod_field maps to cutPayMethod, so search by the annotation rather than the
     * field name when matching the payload.
     */
    @SerializedName("chmethod_field")
    private String cutPayMethod;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("order_sign")
    private String orderSign;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("ext")
    private String ext;

    public boolean isCutPay() {
        return isCutPay;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setCutPay(boolean cutPay) {
        isCutPay = cutPay;
    }

    public String getCutPayMethod() {
        return cutPayMethod;
    }

    public void setCutPayMethod(String cutPayMethod) {
        this.cutPayMethod = cutPayMethod;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOrderSign() {
        return orderSign;
    }
}
