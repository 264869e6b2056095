/*
 * Holds the outcome of one OAID lookup: a success flag and the three identifier strings from the
 * vendor middleware. They are set either all at once through the four-argument constructor or one
 * by one after the empty constructor, and are read back through the getters and toString.
 */
package com.zg.common.base.bean.oaid;

public class CommonOaidResultInfo {

    /**
     * 获取 Oaid 是否成功
     * */
    private boolean isSupport;

    /**
     * 手机厂商 OAID 中间件获取到的 Oaid 码。
     * */
    private String oaid;

    /**
     * 手机厂商 OAID 中间件获取到的 Vaid 码。
     * */
    private String vaid;

    /**
     * 手机厂商 OAID 中间件获取到的 Aaid 码。
     * */
    private String aaid;

    /**
     * Named to pair with isSupport(), so JavaBeans introspection sees one boolean property called
     * support.
     */
    public void setSupport(boolean support) {
        this.isSupport = support;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public CommonOaidResultInfo() {}

    public CommonOaidResultInfo(boolean isSupport, String oaid, String vaid, String aaid) {
        this.isSupport = isSupport;
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
    }

    public boolean isSupport() {
        return isSupport;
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
        // Quotes each string, so a null identifier prints as 'null'.
        return "CommonOaidResultInfo{" +
                "isSupport=" + isSupport +
                ", oaid='" + oaid + '\'' +
                ", vaid='" + vaid + '\'' +
                ", aaid='" + aaid + '\'' +
                '}';
    }
}
