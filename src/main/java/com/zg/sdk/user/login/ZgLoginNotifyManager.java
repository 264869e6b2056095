/*
 * Single shared registry that fans each login-screen event out to every registered callback. Each
 * dispatch method passes the same instance tag to all callbacks, and each callback decides whether
 * the tag is its own. Callbacks join through register and leave through unRegister; nothing here
 * filters by tag or drops a callback by itself.
 */
package com.zg.sdk.user.login;

import com.zg.sdk.bean.user.ZgRealNameResultInfo;
import com.zg.sdk.bean.user.ZgUserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录界面回调在这里统一集中管理，然后分发给外部
 */
public class ZgLoginNotifyManager {

    /**
     * Duplicates are allowed. A callback registered twice gets each event twice, and one
     * unRegister call removes only its first copy.
     */
    private final List<IFusionLoginActivityCallback<ZgUserInfo>> callbackList;

    private ZgLoginNotifyManager() {
        // Walked as a snapshot: a callback may unregister itself while it is told.
        callbackList = new CopyOnWriteArrayList<>();
    }

    public void dispatchEnter(String instanceTag) {
        for (IFusionLoginActivityCallback<ZgUserInfo> iFusionLoginCallback : callbackList) {
            iFusionLoginCallback.onEnter(instanceTag);
        }
    }

    public void dispatchFinish(String instanceTag, ZgUserInfo userInfo) {
        for (IFusionLoginActivityCallback<ZgUserInfo> iFusionLoginCallback : callbackList) {
            iFusionLoginCallback.onFinish(instanceTag, userInfo);
        }
    }

    public void dispatchCancel(String instanceTag) {
        for (IFusionLoginActivityCallback<ZgUserInfo> iFusionLoginCallback : callbackList) {
            iFusionLoginCallback.onCancel(instanceTag);
        }
    }

    public void dispatchFailed(String instanceTag, String errorCode, String errorMsg) {
        for (IFusionLoginActivityCallback<ZgUserInfo> iFusionLoginCallback : callbackList) {
            iFusionLoginCallback.onLoginFailed(instanceTag, errorCode, errorMsg);
        }
    }

    public void dispatchRealNameSuccess(String instanceTag, ZgRealNameResultInfo resultInfo) {
        for (IFusionLoginActivityCallback<ZgUserInfo> iFusionLoginCallback : callbackList) {
            iFusionLoginCallback.onRealNameSuccess(instanceTag, resultInfo);
        }
    }

    /**
     * 设置登录回调
     *
     * @param callback 登录回调
     */
    public void registerLoginActivityCallback(IFusionLoginActivityCallback<ZgUserInfo> callback) {
        // Null is dropped here, so the dispatch loops never meet a null entry.
        if (callback == null) {
            return;
        }
        callbackList.add(callback);
    }

    public void unRegisterLoginActivityCallback(IFusionLoginActivityCallback<ZgUserInfo> callback) {
        // Removing a callback that was never registered leaves the list unchanged.
        callbackList.remove(callback);
    }

    public static ZgLoginNotifyManager getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        /**
         * Built when Holder is first initialized by getInstance; class initialization runs once,
         * so every caller gets the same instance.
         */
        private static final ZgLoginNotifyManager instance = new ZgLoginNotifyManager();
    }
}
