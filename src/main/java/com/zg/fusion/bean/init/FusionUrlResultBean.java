/*
 * Holds a set of string values from a response plus one int tip type, with getters and setters
 * that only read and write fields. A shared empty instance gives callers a non-null bean carrying
 * only default values.
 */
package com.zg.fusion.bean.init;

import com.google.gson.annotations.SerializedName;

public class FusionUrlResultBean {

    /**
     * Built with the default constructor, so every String is null and loginFailTipType is 1;
     * because the setters stay public, any change made through them is seen by every user of
     * empty.
     */
    public static final FusionUrlResultBean empty = new FusionUrlResultBean();

    /**
     * With no SerializedName, these fields bind to JSON keys spelled exactly like the field names,
     * for example notice_x.
     */
    private String hb;
    private String notice_x;
    private String notice_y;
    private String pfa;
    private String pfl;
    private String pfp;
    private String rha;
    private String user;
    private String zf;
    private String wechatH5PayReferer;

    /**
     * Gson instantiates through the no-arg constructor, so this initializer runs and 1 stays
     * unless user_login_fail_tip_type is present; an explicit 0 in the JSON does replace it.
     */
    @SerializedName("user_login_fail_tip_type")
    private int loginFailTipType = 1;

    public String getHb() {
        return hb;
    }

    public void setHb(String hb) {
        this.hb = hb;
    }

    public String getNotice_x() {
        return notice_x;
    }

    public void setNotice_x(String notice_x) {
        this.notice_x = notice_x;
    }

    public String getNotice_y() {
        return notice_y;
    }

    public void setNotice_y(String notice_y) {
        this.notice_y = notice_y;
    }

    public String getPfa() {
        return pfa;
    }

    public void setPfa(String pfa) {
        this.pfa = pfa;
    }

    public String getPfl() {
        return pfl;
    }

    public void setPfl(String pfl) {
        this.pfl = pfl;
    }

    public String getPfp() {
        return pfp;
    }

    public void setPfp(String pfp) {
        this.pfp = pfp;
    }

    public String getRha() {
        return rha;
    }

    public void setRha(String rha) {
        this.rha = rha;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getZf() {
        return zf;
    }

    public void setZf(String zf) {
        this.zf = zf;
    }

    public String getWechatH5PayReferer() {
        return wechatH5PayReferer;
    }

    public void setWechatH5PayReferer(String wechatH5PayReferer) {
        this.wechatH5PayReferer = wechatH5PayReferer;
    }

    public int getLoginFailTipType() {
        return loginFailTipType;
    }

    public void setLoginFailTipType(int loginFailTipType) {
        this.loginFailTipType = loginFailTipType;
    }
}
