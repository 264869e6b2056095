/*
 * Keeps two separate listener lists, one for global logout broadcasts and one for successful user
 * switches, and sends each dispatched event to every listener in its list in registration order.
 * Each list is created on its first registration, so dispatching or unregistering before then
 * returns without doing anything. Registration ignores null but does not check for duplicates.
 */
package com.zg.fusion.global;

import com.zg.fusion.bean.user.FusionUserInfo;
import com.zg.fusion.constant.EFusionGlobalLogoutReason;
import com.zg.fusion.interfaces.global.IFusionGlobalLogoutListener;
import com.zg.fusion.interfaces.global.IFusionUserSwitchListener;

import java.util.ArrayList;
import java.util.List;

public class FusionGlobalListenerManager {
    /**
     * Null until the first registration, and dispatchGlobalLogout treats null as having no
     * listeners.
     */
    private List<IFusionGlobalLogoutListener> logoutListenerList = null;

    /**
     * 派发重登录广播
     *
     * @param reason 重登录原因
     */
    public void dispatchGlobalLogout(EFusionGlobalLogoutReason reason, String code, String notice) {
        if (logoutListenerList == null) {
            return;
        }

        // Each listener receives the same reason, code and notice. If a listener throws, those
        // registered after it are not reached.
        for (IFusionGlobalLogoutListener listener : logoutListenerList) {
            listener.onGlobalLogout(reason, code, notice);
        }
    }

    /**
     * 注册全局重登广播
     *
     * @param logoutListener 重登录监听
     */
    public void registerGlobalLogoutListener(IFusionGlobalLogoutListener logoutListener) {
        if (logoutListener == null) {
            return;
        }

        if (logoutListenerList == null) {
            logoutListenerList = new ArrayList<>();
        }

        // Adding the same listener twice means it is called twice on each dispatch.
        logoutListenerList.add(logoutListener);
    }

    /**
     * 取消全局重登广播
     *
     * @param logoutListener 重登录监听
     */
    public void unRegisterLogoutListener(IFusionGlobalLogoutListener logoutListener) {
        if (logoutListenerList == null) {
            return;
        }

        // ArrayList.remove drops only the first equal entry, so a listener added twice stays
        // registered once.
        logoutListenerList.remove(logoutListener);
    }

    /**
     * Works like logoutListenerList: null until registerUserSwitchListener first adds a non-null
     * listener.
     */
    private List<IFusionUserSwitchListener> userSwitchListenerList = null;

    /**
     * 派发用户切换成功广播
     *
     * @param fusionUserInfo 切换成功用户数据
     */
    public void dispatchUserSwitchSuccess(FusionUserInfo fusionUserInfo) {
        if (userSwitchListenerList == null) {
            return;
        }

        for (IFusionUserSwitchListener listener : userSwitchListenerList) {
            listener.onUserSwitchSuccess(fusionUserInfo);
        }
    }

    /**
     * 注册用户切换
     *
     * @param userSwitchListener 用户切换监听
     */
    public void registerUserSwitchListener(IFusionUserSwitchListener userSwitchListener) {
        if (userSwitchListener == null) {
            return;
        }

        if (userSwitchListenerList == null) {
            userSwitchListenerList = new ArrayList<>();
        }

        userSwitchListenerList.add(userSwitchListener);
    }

    /**
     * 取消用户切换广播
     *
     * @param userSwitchListener 用户切换监听
     */
    public void unRegisterUserSwitchListener(IFusionUserSwitchListener userSwitchListener) {
        if (userSwitchListenerList == null) {
            return;
        }

        userSwitchListenerList.remove(userSwitchListener);
    }

    public static FusionGlobalListenerManager getInstance() {
        return Holder.instance;
    }

    private FusionGlobalListenerManager() {
    }

    /**
     * The holder class defers creating the singleton until getInstance first touches it, and class
     * initialization makes sure that creation happens once.
     */
    private static final class Holder {
        private static final FusionGlobalListenerManager instance = new FusionGlobalListenerManager();
    }
}
