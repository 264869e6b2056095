/*
 * Holds a saved account's name, password and phone as plain strings. AutoLoginFragment shows the
 * name, or the phone when the name is empty, and passes the name and p to the presenter's auto
 * login.
 */
package com.zg.sdk.bean.user;

/**
 * 本地保存的账号: p is the password.
 */
public class ZgUserAccountInfo {
    private String account;
    private String p;
    private String phone;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public ZgUserAccountInfo() {
    }

    public ZgUserAccountInfo(String account, String p, String phone) {
        this.account = account;
        this.p = p;
        this.phone = phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
