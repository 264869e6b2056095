/*
 * A mutable bean that the game fills through setters before paying. Anything never set stays null
 * for strings and 0 for numbers, totalPrice included, so the caller must set a price.
 */
package com.zg.common.base.bean.order;

/**
 * 游戏支付参数 (what the game hands to payWorker). totalPrice is in the smallest unit and at least 1.
 */
public class CommonPayParamInfo {
    /**
     * Units bought; the example always uses 1.
     */
    private int buyNum;
    private String callBackUrl;
    private String extension;
    /**
     * The game's own order number; the example builds it from "cp" and the current milliseconds.
     */
    private String orderId;
    private String partyName;
    private long per_price;
    private String productDesc;
    private String productId;
    private String productName;
    private long ratio;
    private int remainCoinNum;
    private String roleId;
    private String roleName;
    /**
     * Kept as an int, 1 in the example.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    private long time;
    /**
     * A long in the smallest unit, so the example's default of 6 means six of those units, not six
     * whole units.
     */
    private long totalPrice;
    private String vip;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPer_price(long per_price) {
        this.per_price = per_price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(long ratio) {
        this.ratio = ratio;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    /**
     * Stores the value as given; nothing here checks the at-least-1 rule, so the caller must keep
     * it.
     */
    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Prints only order id, product id, total price, amount, server id and role id, leaving
        // out names, descriptions and the callback URL, as in CommonPayParamInfo{orderId='cp1',
        // productId='gems_60', totalPrice=6, buyNum=1, serverId='s1', roleId='r1'}.
        return "CommonPayParamInfo{orderId='" + orderId + "', productId='" + productId + "', totalPrice=" + totalPrice
                + ", buyNum=" + buyNum + ", serverId='" + serverId + "', roleId='" + roleId + "'}";
    }
}
