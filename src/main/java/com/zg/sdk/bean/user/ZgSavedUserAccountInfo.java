/*
 * Wraps a list of user account entries in one object; the list stays null until it is set or
 * filled by a deserializer.
 */
package com.zg.sdk.bean.user;

import java.util.List;

/**
 * <pre>
 * desc   : 保存的账号数据
 * </pre>
 */
public class ZgSavedUserAccountInfo {

    /**
     * 账户数据
     */
    private List<ZgUserAccountInfo> accountInfos;

    public List<ZgUserAccountInfo> getAccountInfos() {
        return accountInfos;
    }

    public void setAccountInfos(List<ZgUserAccountInfo> accountInfos) {
        this.accountInfos = accountInfos;
    }
}
