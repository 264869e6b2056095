/*
 * Holds the SDK's login state. Login and logout go through lazily created helpers, and the login
 * helper's work state backs isLogin, getUserInfo and getUserId. A successful login informs the
 * user center and starts a fresh online-time reporter, and each successful logout path runs
 * onUserLogout, which reloads saved accounts, resets the login helper and destroys the reporter.
 * The reporter calls back through onUserOffLine, which logs the user out and then, by the init
 * config's tip type, shows the anti-addiction dialog built in onCreate and/or notifies global
 * listeners. Activity lifecycle calls are forwarded to the user center.
 */
package com.zg.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.utils.FusionToastUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.business.WorkState;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.dialog.CommonDialog;
import com.zg.sdk.dialog.DialogHelper;
import com.zg.sdk.dialog.IOnClickListener;
import com.zg.sdk.error.user.ZgUserErrorList;
import com.zg.sdk.global.ZgGlobalListenerManager;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.user.center.ZgUserCenterManager;
import com.zg.sdk.user.login.ILoginConstant;
import com.zg.sdk.user.login.ZgLoginHelper;
import com.zg.sdk.user.logout.EZgLogoutReason;
import com.zg.sdk.user.logout.ZgLogoutHelper;
import com.zg.sdk.user.report.ZgUserOnlineTimeReportHelper;

import java.util.Objects;

/**
 * 用户管理
 * 1.管理用户登录
 * 2.登录态管理 (防沉迷等)
 * 3.用户信息数据共享 (登录之后能直接读取用户信息)
 * 4.用户退出登录
 * 5.登录数据分发
 * 6.更新登录后的用户数据 (例如: 修改密码、修改手机号、实名认证等)
 */
public class ZgUserManager implements ZgUserOnlineTimeReportHelper.IOnUserOffLineListener {
    private static final String TAG = "ZgUserManager";

    // 登录器
    private ZgLoginHelper loginHelper;
    // 退出登录器
    private ZgLogoutHelper logoutHelper;

    /**
     * Reporter for the current login only; it is replaced on each login and destroyed and nulled
     * on logout.
     */
    private ZgUserOnlineTimeReportHelper onlineTimeReportHelper;

    /**
     * Built in onCreate and cleared in onDestroy of the same activity; while it is showing, login
     * is refused.
     */
    private CommonDialog userAntiAddictionLimitDialog = null;

    /**
     * Activity the dialog above was built with; null when there is no dialog.
     */
    private Activity dialogActivity = null;

    /**
     * Application context kept from onCreate so the tip can fall back to a toast when no dialog
     * exists.
     */
    private Context appContext = null;

    private ZgUserManager() { }

    // 登录
    public void login(final Activity activity, final IFusionBusinessCallbackWrap<ZgUserInfo> callback) {
        logD("start login with act : " + activity + " callback : " + callback);

        // A login while the anti-addiction dialog is showing fails at once with a fixed error, and
        // the helper is never called; with a null callback the attempt only leaves a log line.
        if (userAntiAddictionLimitDialog != null && userAntiAddictionLimitDialog.isShowing()) {
            if(callback != null) {
                ErrorBean errorBean = ZgUserErrorList.ERROR_LOGIN_WHEN_USER_ANTI_LIMIT_IS_SHOWING;
                callback.onFail(errorBean.getCode(), errorBean.getMsg());
            }
            logD("login fail : user anti addiction limit dialog is showing");
            return;
        }

        getLoginHelper().work(activity, new IFusionBusinessCallbackWrap<ZgUserInfo>() {
            @Override
            public void onSuccess(ZgUserInfo data) {
                logD("login success with act : " + activity + " info : " + data);

                // The user center and the online-time reporter are set up before the caller's
                // callback runs.
                onUserLogin(data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                logD("login fail with code : " + code + " msg : " + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    // 退出登录
    public void logout(Activity activity, final IFusionBusinessCallbackWrap<Void> callback) {
        logD("start logout with act " + activity + " callback : " + callback);
        // onUserLogout runs only on success; on failure the login helper is not reset and the
        // reporter keeps running.
        getLogoutHelper().work(activity, new IFusionBusinessCallbackWrap<Void>() {
            @Override
            public void onSuccess(Void data) {
                logD("logout success");
                onUserLogout();
                if(callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                logD("logout fail code : " + code + " msg : " + msg);
                if(callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 退出登录
     * @param activity 可为空。
     */
    public void logoutSilent(Activity activity, final IFusionBusinessCallbackWrap<Void> callback) {
        // Without an activity the logout helper is skipped, local state is cleared directly and
        // success is reported straight away.
        if(activity != null) {
            logout(activity, callback);
        } else {
            onUserLogout();

            if(callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    public void dispatchLogout(EZgLogoutReason reason) {
        // Unlike logout, no helper runs here: local state is cleared first, then global listeners
        // receive the reason.
        onUserLogout();
        ZgGlobalListenerManager.getInstance().dispatchUserLogout(reason);
    }

    private void onUserLogin(ZgUserInfo data) {
        // The user center is told about the login even for null data, but a reporter starts only
        // for non-null data, keyed by its user id.
        ZgUserCenterManager.getInstance().onUserLogin(data);

        if(data == null) {
            return;
        }

        getAndDestroyOnlineTimeReportHelper(data.getUserId(), this)
                .startReport();
    }

    /**
     * Destroys any previous reporter before creating one, so only the newest reporter is held.
     */
    private ZgUserOnlineTimeReportHelper getAndDestroyOnlineTimeReportHelper(String userId,
                                        ZgUserOnlineTimeReportHelper.IOnUserOffLineListener listener) {
        if (onlineTimeReportHelper != null) {
            onlineTimeReportHelper.destroy();
        }

        onlineTimeReportHelper = new ZgUserOnlineTimeReportHelper(userId, listener);
        return onlineTimeReportHelper;
    }

    private void onUserLogout() {
        // Starts a background reload of the saved accounts from file.
        ZgUserAccountModule.getInstance().loadAccountAsync();

        ZgUserCenterManager.getInstance().onUserLogout();

        // isLogin, getUserInfo and getLoginState all read this helper's work state.
        getLoginHelper().reset();

        if(onlineTimeReportHelper != null) {
            onlineTimeReportHelper.destroy();
            onlineTimeReportHelper = null;
        }
    }

    public void onResume(Activity act) {
        ZgUserCenterManager.getInstance().onResume(act);
    }

    public void onPause (Activity act) {
        ZgUserCenterManager.getInstance().onPause(act);
    }


    public ZgUserInfo getUserInfo() {
        // Returns the helper's work result object directly, so the update methods below change the
        // same object callers get.
        return getLoginHelper().getWorkState().workResult;
    }

    public boolean isLogin() {
        return getLoginHelper().getWorkState().workSuccess;
    }

    public WorkState<ZgUserInfo> getLoginState() {
        return getLoginHelper().getWorkState();
    }

    public String getUserId() {
        ZgUserInfo info = getUserInfo();
        return info != null ? info.getUserId() : null;
    }

    /**
     * Created on first use and kept for the manager's lifetime; logout resets it rather than
     * replacing it.
     */
    private ZgLoginHelper getLoginHelper() {
        if(loginHelper == null) {
            loginHelper = new ZgLoginHelper();
        }
        return loginHelper;
    }

    private ZgLogoutHelper getLogoutHelper() {
        if(logoutHelper == null) {
            logoutHelper = new ZgLogoutHelper();
        }
        return logoutHelper;
    }

    public static ZgUserManager getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final ZgUserManager instance = new ZgUserManager();
    }

    /**
     * Each call rebuilds the dialog for the given activity and replaces any earlier one, so the
     * most recent onCreate owns it.
     */
    public void onCreate(Activity activity) {
        logD("onCreate act : " + activity);

        // The application context outlives the activity, so the toast fallback still works after
        // the dialog is dropped.
        appContext = activity.getApplicationContext();
        userAntiAddictionLimitDialog = DialogHelper
                .defaultBuilder()
                .title("防沉迷限制")
                .rightIntercept(true)
                .right("我知道了")
                .build(activity);
        dialogActivity = activity;
        ZgUserCenterManager.getInstance().onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        logD("onDestroy act : " + activity);

        // Only the activity that built the dialog clears it; destroying another activity leaves it
        // in place.
        if (activity == dialogActivity) {
            if (userAntiAddictionLimitDialog != null && userAntiAddictionLimitDialog.isShowing()) {
                userAntiAddictionLimitDialog.dismiss();
            }
            userAntiAddictionLimitDialog = null;
            dialogActivity = null;
        }

        ZgUserCenterManager.getInstance().onDestroy(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ZgUserCenterManager.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * The in-memory user info changes only when userId matches the logged-in user, but the saved
     * account's password is updated by account either way.
     */
    public void updatePassword(String userId, String account, String password) {
        ZgUserInfo userInfo = getUserInfo();
        if (userInfo != null && Objects.equals(userId, userInfo.getUserId())) {
            userInfo.setPassword(password);
        }

        ZgUserAccountModule.getInstance().updatePassword(account, password);
    }

    public void updateMobile(String userId, String mobile) {
        ZgUserInfo userInfo = getUserInfo();
        // The phone changes only for the logged-in user id; the user center dot refresh runs
        // regardless.
        if (userInfo != null && Objects.equals(userId, userInfo.getUserId())) {
            userInfo.setPhone(mobile);
        }

        // 小红点刷新
        ZgUserCenterManager.getInstance().updateDot();
    }

    //更新防沉迷/是否实名
    public void updateRealNameStatus(String currentUserId, int isRealName) {
        ZgUserInfo userInfo = getUserInfo();
        if (userInfo != null && Objects.equals(userInfo.getUserId(), currentUserId)) {
            // Stored as a string, so 1 becomes "1", the value ZgRealNameWorker treats as
            // real-named.
            userInfo.setRealNameStatus(String.valueOf(isRealName));
        }

        // 小红点刷新
        ZgUserCenterManager.getInstance().updateDot();
    }

    //更新成功实名 + age
    public void updateRealName(String currentUserId, int isRealName, int age) {
        // Unlike updateRealNameStatus, no dot refresh follows this update.
        ZgUserInfo userInfo = getUserInfo();
        if (userInfo != null && Objects.equals(userInfo.getUserId(), currentUserId)) {
            userInfo.setRealNameStatus(String.valueOf(isRealName));
            userInfo.setAge(age);
        }
    }

    @Override
    public void onUserOffLine(String userId, String code, String msg) {
        if(!Objects.equals(userId, getUserId())) {
            // 被通知到的用户id与当前登录的用户id不一致 不处理。
            return;
        }

        // onUserLogout runs before any tip or notice, so listeners and the dialog's click handlers
        // run after local state is cleared.
        onUserLogout();

        // The type is 0 when no init config exists; any value that matches no case takes the
        // default, which only notifies the limit.
        int type = getUserAntiAddictionLimitTipType();
        switch(type) {
            case ILoginConstant.USER_ANTI_ADDICTION_LIMIT_TIP_TYPE.NO_TIP_AND_NOTICE_LIMIT: {
                noticeAntiLimit(code, msg);
                break;
            }
            case ILoginConstant.USER_ANTI_ADDICTION_LIMIT_TIP_TYPE.NO_TIP_AND_NOTICE_USER_LOGOUT: {
                noticeUserLogout();
                break;
            }
            case ILoginConstant.USER_ANTI_ADDICTION_LIMIT_TIP_TYPE.NOTICE_LIMIT_AND_TIP: {
                noticeAntiLimitAndTip(code, msg);
                break;
            }
            case ILoginConstant.USER_ANTI_ADDICTION_LIMIT_TIP_TYPE.NOTICE_USER_LOGOUT_AND_TIP: {
                noticeUserLogoutAndTip(code, msg);
                break;
            }
            case ILoginConstant.USER_ANTI_ADDICTION_LIMIT_TIP_TYPE.TIP_AND_NOTICE_LIMIT: {
                tipAndNoticeAntiLimit(code, msg);
                break;
            }
            case ILoginConstant.USER_ANTI_ADDICTION_LIMIT_TIP_TYPE.TIP_ADN_NOTICE_USER_LOGOUT: {
                tipAndNoticeUserLogout(code, msg);
                break;
            }
            case ILoginConstant.USER_ANTI_ADDICTION_LIMIT_TIP_TYPE.TIP_ADN_EXIT: {
                tipAndExit(code, msg);
                break;
            }
            default: {
                noticeAntiLimit(code, msg);
                break;
            }
        }
    }

    /**
     * The logout notice waits for the dialog button; when there is no dialog, it runs right after
     * the toast.
     */
    private void tipAndNoticeUserLogout(final String code, final String msg) {
        showUserAntiLimitTip(code, msg, new IOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View v) {
                noticeUserLogout();
            }
        });
    }

    /**
     * The button kills the app's own process and exits the VM; when there is no dialog, this
     * happens right after the toast.
     */
    private void tipAndExit(final String code, final String msg) {
        showUserAntiLimitTip(code, msg, new IOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View v) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    private void tipAndNoticeAntiLimit(final String code, final String msg) {
        showUserAntiLimitTip(code, msg, new IOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View v) {
                noticeAntiLimit(code, msg);
            }
        });
    }

    /**
     * Here the notice does not wait for the user: the dialog is shown and listeners are told at
     * once.
     */
    private void noticeUserLogoutAndTip(String code, String msg) {
        showUserAntiLimitTip(code, msg);
        noticeUserLogout();
    }

    private void noticeAntiLimitAndTip(String code, String msg) {
        showUserAntiLimitTip(code, msg);
        noticeAntiLimit(code, msg);
    }

    private void showUserAntiLimitTip(String code, String msg) {
        showUserAntiLimitTip(code, msg, null);
    }


    /**
     * With no dialog, the message is toasted when an app context exists, and the listener is
     * called with null dialog and view, so listeners must not rely on those arguments.
     */
    private void showUserAntiLimitTip(String code, String msg, final IOnClickListener onClickListener) {
        if(userAntiAddictionLimitDialog == null) {
            if(appContext != null) {
                FusionToastUtil.show(appContext, msg);
            }

            if(onClickListener!=null) {
                onClickListener.onClick(null, null);
            }
            return;
        }

        // The right-button handler is replaced on each call, so only the latest listener fires,
        // and the dialog is dismissed before it runs.
        userAntiAddictionLimitDialog
                .setMsg(msg)
                .rightClick(new IOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View v) {
                        dialog.dismiss();
                        if(onClickListener != null) {
                            onClickListener.onClick(dialog, v);
                        }
                    }
                })
                .show();
    }

    /**
     * Codes "10011" and "10012" map to event names with that suffix; any other code, null
     * included, is sent as the 10012 event.
     */
    private void noticeAntiLimit(String code, String msg) {
        if (Objects.equals(code, "10011")) {
            ZgGlobalListenerManager.getInstance()
                    .dispatchUserAntiAddictionLimit("anti_limit_10011", msg);
        } else if (Objects.equals(code, "10012")) {
            ZgGlobalListenerManager.getInstance()
                    .dispatchUserAntiAddictionLimit("anti_limit_10012", msg);
        } else {
            ZgGlobalListenerManager.getInstance()
                    .dispatchUserAntiAddictionLimit("anti_limit_10012", msg);
        }
    }

    private void noticeUserLogout() {
        ZgGlobalListenerManager.getInstance().dispatchUserLogout(EZgLogoutReason.USER_LOGOUT);
    }

    private int getUserAntiAddictionLimitTipType() {
        ZgInitConfigInfo initConfigInfo = ZgInitManager.getInstance().getInitConfig();
        return initConfigInfo != null ? initConfigInfo.getUserAntiAddictionLimitTipType() : 0;
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}
