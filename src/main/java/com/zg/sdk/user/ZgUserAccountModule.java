/*
 * Singleton cache of saved accounts read through ZgAccountFileUtil, guarded by one lock.
 * loadAccountAsync fills the list on the io scheduler, so readers see null until that load has
 * finished, and the first entry is treated as the local account. Removals and password changes
 * update the cached list and then the file. saveAccountInfo writes only to the file, so the cache
 * reflects it only after the next load.
 */
package com.zg.sdk.user;

import com.zg.common.base.work.FusionWork;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.sdk.bean.user.ZgUserAccountInfo;
import com.zg.sdk.utils.ZgAccountFileUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ZgUserAccountModule {

    private final Object loadUserInfoLock = new Object();
    private List<ZgUserAccountInfo> accountInfoList;

    private static final class Holder {
        private static final ZgUserAccountModule instance = new ZgUserAccountModule();
    }

    public static ZgUserAccountModule getInstance() { return Holder.instance; }

    private ZgUserAccountModule() { }

    /**
     * Replaces the whole list reference, so a list returned earlier by getAccountList keeps the
     * old entries.
     */
    private void loadUserAccount() {
        synchronized (loadUserInfoLock) {
            accountInfoList = ZgAccountFileUtil.getAccountInfoList();
        }
    }

    public void loadAccountAsync() {
        FusionWork.<Boolean>create(d -> {
            loadUserAccount();
            // The dispatch carries only a completion flag; the list itself is read through the
            // getters.
            d.dispatch(true);
            d.finish();
        }).workOn(IFusionSchedulers.io).work();
    }

    public ZgUserAccountInfo getLocalUserAccount() {
        synchronized (loadUserInfoLock) {
            ZgUserAccountInfo result = null;
            List<ZgUserAccountInfo> infoList = accountInfoList;
            if (infoList != null && !infoList.isEmpty()) {
                result = infoList.get(0);
            }

            return result;
        }
    }

    public void saveAccountInfo(ZgUserAccountInfo info) {
        synchronized (loadUserInfoLock) {
            ZgAccountFileUtil.saveAccountInfo(info);
        }
    }

    /**
     * Returns the shared list itself, so callers that change it change the cache.
     */
    public List<ZgUserAccountInfo> getAccountList() {
        synchronized (loadUserInfoLock) {
            return accountInfoList;
        }
    }

    public void removeAccountInfo(ZgUserAccountInfo info) {
        if (info == null) {
            return;
        }

        synchronized (loadUserInfoLock) {
            List<ZgUserAccountInfo> infoList = accountInfoList;
            if (infoList != null && !infoList.isEmpty()) {
                Iterator<ZgUserAccountInfo> iter = infoList.iterator();
                while(iter.hasNext()) {
                    ZgUserAccountInfo next = iter.next();
                    // Matches by account only, so every entry with the same account is removed,
                    // not just one equal object.
                    if (Objects.equals(next.getAccount(), info.getAccount())) {
                        iter.remove();
                    }
                }
            }
        }

        ZgAccountFileUtil.removeAccountInfo(info);
    }

    public void updatePassword(String account, String password) {
        List<ZgUserAccountInfo> accountList = getAccountList();
        if (accountList != null && !accountList.isEmpty()) {
            for(ZgUserAccountInfo info : accountList) {
                if (Objects.equals(account, info.getAccount())) {
                    // Every cached entry with a matching account gets the new password before the
                    // file is updated.
                    info.setP(password);
                }
            }
        }

        ZgAccountFileUtil.updatePassword(account, password);
    }
}
