/*
 * Keeps a list of logout listeners and passes logout and anti-addiction-limit events to each of
 * them in registration order. The list is created on first registration, so both dispatch methods
 * do nothing before any listener is added.
 */
package com.zg.sdk.global;

import com.zg.sdk.user.logout.EZgLogoutReason;
import com.zg.sdk.user.logout.IZgLogoutListener;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：全局sdk事件监听管理类
 */
public class ZgGlobalListenerManager {

    private List<IZgLogoutListener> logoutListenerList;

    /**
     * 注册用户退出监听
     *
     * @param logoutListener 监听
     */
    public void registerUserLogoutListener(IZgLogoutListener logoutListener) {
        if (logoutListener == null) {
            return;
        }
        // Duplicates are not checked; a listener added twice is notified twice per event.
        if (logoutListenerList == null) {
            logoutListenerList = new ArrayList<>();
        }
        logoutListenerList.add(logoutListener);
    }

    /**
     * 注销用户退出监听
     *
     * @param logoutListener 监听
     */
    public void unRegisterUserLogoutListener(IZgLogoutListener logoutListener) {
        if (logoutListenerList != null) {
            // List.remove drops only the first matching entry, so a listener registered twice
            // needs two calls.
            logoutListenerList.remove(logoutListener);
        }
    }

    /**
     * 广播用户登出事件
     */
    public void dispatchUserLogout(EZgLogoutReason reason) {
        if (logoutListenerList != null) {
            for (IZgLogoutListener listener : logoutListenerList) {
                listener.onUserLogout(reason);
            }
        }
    }

    /**
     * 广播用户未成年被限制事件
     */
    public void dispatchUserAntiAddictionLimit(String errCode, String errMsg) {
        // The anti-addiction event goes to the same logout listeners, not to a separate list.
        if (logoutListenerList != null) {
            for (IZgLogoutListener listener : logoutListenerList) {
                listener.onUserAntiAddictionLimit(errCode, errMsg);
            }
        }
    }


    public static ZgGlobalListenerManager getInstance() {
        return Holder.instance;
    }

    private ZgGlobalListenerManager() {
    }

    private static final class Holder {
        private static final ZgGlobalListenerManager instance = new ZgGlobalListenerManager();
    }
}
