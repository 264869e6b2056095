/*
 * Holds the support flag and the OAID, VAID and AAID strings. They are set only in the constructor
 * and have no setters, so a bean keeps the values it was built with.
 */
package com.zg.fusion.oaid.bean;

/**
 * describe : 设备ids的包装类
 */
public class FusionDeviceIdsBean {

    private boolean support;
    private String oaid;
    private String vaid;
    private String aaid;

    public FusionDeviceIdsBean(boolean support, String oaid, String vaid, String aaid) {
        this.support = support;
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
    }

    public boolean isSupport() {
        return support;
    }

    public String getOaid() {
        return oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public String getAaid() {
        return aaid;
    }

    @Override
    public String toString() {
        // Each id is printed inside single quotes, so a null id shows as 'null'.
        return "FusionDeviceIdsBean{" +
                "support=" + support +
                ", oaid='" + oaid + '\'' +
                ", vaid='" + vaid + '\'' +
                ", aaid='" + aaid + '\'' +
                '}';
    }
}
