/*
 * Runs one channel login at a time and fans its result out to every caller that asked while it was
 * running. The first login() call records its listener, sets loginInProgress and calls
 * channel.login. Later calls are queued in loginListenerList, or answered at once from the cached
 * userInfo. Success stores the user and drains the list on the calling thread. On failure, the tip
 * type from FusionUrlsManager picks how the dialog and the notification are ordered, and some
 * types end the process. reset() and switchUser() overwrite the cached login state from outside a
 * login.
 */
package com.zg.fusion.user.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.constant.FusionErrorCode;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.bean.user.FusionUserInfo;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.constant.IFusionCommonConst;
import com.zg.fusion.error.user.FusionUserErrorList;
import com.zg.fusion.init.FusionUrlsManager;
import com.zg.sdk.dialog.CommonDialog;
import com.zg.sdk.dialog.DialogHelper;
import com.zg.sdk.dialog.IOnClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FusionLoginHelper {

    private static final String TAG = "Fusion-login-helper";

    /**
     * Callers waiting for the current login; the list is emptied by both the success and the
     * failure dispatch.
     */
    private final List<IFusionBusinessCallbackWrap<FusionUserInfo>> loginListenerList = new ArrayList<>();
    private volatile boolean loginSuccess = false;
    private volatile boolean loginInProgress = false;

    private FusionUserInfo userInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void login(final Activity activity, IFusionChannel channel, IFusionBusinessCallbackWrap<FusionUserInfo> loginListener) {
        logD("login start with act: " + activity + " channel: " + channel + " listener: " + loginListener);

        //已经登录成功
        if (isLoginSuccess()) {
            // Answers straight from the cached userInfo; the channel is not called again.
            logD("login cancel : already login");
            loginListener.onSuccess(userInfo);
            return;
        }
        //正在登录中
        if (loginInProgress) {
            logD("login cancel : already in login progress, save callback");
            // The caller joins the queue and channel.login is not called a second time.
            loginListenerList.add(loginListener);
            return;
        }

        // The first caller's listener is queued just like later ones, so dispatch treats them all
        // the same way.
        loginListenerList.add(loginListener);
        loginInProgress = true;
        FusionReportStepManager.getInstance().dispatchStartLogin();
        logD("1. start call channel login");
        channel.login(activity, new IFusionBusinessCallbackWrap<FusionUserInfo>() {
            @Override
            public void onSuccess(FusionUserInfo data) {
                dispatchLoginSuccess(data);
            }

            @Override
            public void onFail(String code, final String msg) {
                handleLoginFail(activity, code, msg);
            }
        });
    }

    private void handleLoginFail(final Activity activity, final String code, final String msg) {
        // Values 1 to 5 are described above getLoginFailTipType. Any other value takes the default
        // branch and behaves like NOTICE_AFTER_TIP.
        switch (getLoginFailTipType()) {
            case IFusionCommonConst.USER_LOGIN_FAIL_TIP_TYPE.NOTICE_AFTER_TIP:
                noticeAfterTip(activity, code, msg);
                break;
            case IFusionCommonConst.USER_LOGIN_FAIL_TIP_TYPE.NO_TIP_AND_NOTICE_LOGIN_FAIL:
                noticeLoginFail(code, msg);
                break;
            case IFusionCommonConst.USER_LOGIN_FAIL_TIP_TYPE.EXIT_AFTER_TIP_WHEN_BANNED:
                exitAfterTipWhenBanned(activity, code, msg);
                break;
            case IFusionCommonConst.USER_LOGIN_FAIL_TIP_TYPE.EXIT_AFTER_TIP:
                exitAfterTip(activity, code, msg);
                break;
            case IFusionCommonConst.USER_LOGIN_FAIL_TIP_TYPE.NOTICE_WHEN_TIP:
                noticeWhenTip(activity, code, msg);
                break;
            default:
                noticeAfterTip(activity, code, msg);
                break;
        }
    }

    private void noticeLoginFail(String code, String msg) {
        dispatchLoginFailed(code, msg);
    }

    /**
     * 接口返回失败后提示，提示完确定后才通知登录失败
     */
    private void noticeAfterTip(final Activity activity, final String code, final String msg) {
        showLoginFailTip(activity, code, msg, new IOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                noticeLoginFail(code, msg);
            }
        });
    }

    /**
     * 接口返回失败后提示，提示完确定后才通知登录失败
     * 如果接口判断被封号的话，确定关闭客户端
     */
    private void exitAfterTipWhenBanned(final Activity activity, final String code, final String msg) {
        showLoginFailTip(activity, code, msg, new IOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                if (isLoginBanned(code)) {
                    activity.finish();
                    // On a banned code the process is ended, and the queued listeners are never
                    // notified.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } else {
                    noticeLoginFail(code, msg);
                }
            }
        });
    }

    /**
     * 接口返回失败后提示，
     * 不管接口返回什么，只要登录失败，确定后就直接关闭客户端
     */
    private void exitAfterTip(final Activity activity, final String code, final String msg) {
        showLoginFailTip(activity, code, msg, new IOnClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                activity.finish();
                // Every failure ends the process after the tip is confirmed, so queued listeners
                // never receive onFail.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * 接口返回失败，直接提示，不等用户确认
     */
    private void noticeWhenTip(final Activity activity, final String code, final String msg) {
        // The dialog gets no extra action, and the failure is dispatched immediately while the
        // dialog is still showing.
        showLoginFailTip(activity, code, msg, null);
        noticeLoginFail(code, msg);
    }

    /**
     * 接口返回失败的提示
     */
    private void showLoginFailTip(final Activity activity, final String code, final String msg, final IOnClickListener clickListener) {
        String title = "登录失败";
        String content = msg;
        // A banned code changes the title, and an empty message gets a default text. Other
        // failures keep the title "登录失败" and get their own default text.
        if (isLoginBanned(code)) {
            if (TextUtils.isEmpty(content)) {
                content = "你已被禁止登录";
            }
            title = "禁止登录";
        } else {
            if (TextUtils.isEmpty(content)) {
                content = "登录失败, 请重试!";
            }
        }
        DialogHelper.defaultBuilder()
                .title(title)
                .msg(content)
                .rightIntercept(true)
                .rightClick(new IOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        // The handler dismisses the dialog itself and only then runs the optional
                        // action.
                        dialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onClick(dialog, view);
                        }
                    }
                })
                .right("我知道了")
                .build(activity)
                .show();
    }

    private boolean isLoginBanned(final String code) {
        // A null or empty code is never treated as banned. Only the three exact codes below count
        // as banned.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return "USER_10001".equals(code)
                || "USER_10002".equals(code)
                || "USER_10003".equals(code);
    }

    /**
     * 登录失败的提示方式
     * 1 - 接口返回失败后提示，提示完确定后才通知登录失败
     * 2 - 接口返回失败后不提示，直接通知登录失败
     * 3 - 接口返回失败后提示，提示完确定后才通知登录失败，
     * 如果接口判断被封号的话，确定关闭客户端
     * 4 - 接口返回失败后提示，
     * 不管接口返回什么，只要登录失败，确定后就直接关闭客户端
     * 5 - 接口返回失败后直接提示，不等用户确认
     */
    private int getLoginFailTipType() {
        return FusionUrlsManager.getInstance().getLoginFailTipType();
    }

    public boolean isLoginSuccess() {
        // The flag alone is not enough; userInfo must also be non-null for this to return true.
        return loginSuccess && userInfo != null;
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    public FusionUserInfo getUserInfo() {
        return userInfo;
    }

    private void dispatchLoginSuccess(FusionUserInfo data) {
        FusionReportStepManager.getInstance().dispatchSdkLoginSuc();
        // State is set before listeners run. A listener that calls login() again during the loop
        // gets an immediate success instead of being added to the list being iterated.
        loginSuccess = true;
        loginInProgress = false;
        userInfo = data;
        Iterator<IFusionBusinessCallbackWrap<FusionUserInfo>> it = loginListenerList.iterator();
        while (it.hasNext()) {
            IFusionBusinessCallbackWrap<FusionUserInfo> next = it.next();
            try {
                next.onSuccess(data);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Removing in finally clears each listener even if its callback throws, so the
                // list always ends up empty.
                it.remove();
            }
        }
    }

    private void dispatchLoginFailed(ErrorBean e) {
        if (e == null) {
            // A null error is reported as FusionErrorCode.ERROR_UNKNOWN, so listeners always
            // receive a code and a message.
            e = FusionErrorCode.ERROR_UNKNOWN;
        }
        dispatchLoginFailed(e.getCode(), e.getMsg());
    }

    private void dispatchLoginFailed(final String code, final String msg) {
        loginSuccess = false;
        loginInProgress = false;
        Iterator<IFusionBusinessCallbackWrap<FusionUserInfo>> it = loginListenerList.iterator();
        while (it.hasNext()) {
            final IFusionBusinessCallbackWrap next = it.next();
            // Failure callbacks are posted to the main looper, while success callbacks run inline.
            // Each listener is removed now, and its posted runnable keeps its own reference to it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        next.onFail(code, msg);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            it.remove();
        }
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    public void reset() {
        // A login still in progress is failed for all queued listeners with the interrupt error
        // before the state is cleared.
        if (loginInProgress) {
            dispatchLoginFailed(FusionUserErrorList.ERROR_LOGIN_INTERRUPT);
        }
        loginSuccess = false;
        loginInProgress = false;
        userInfo = null;
    }

    public void switchUser(FusionUserInfo sdkUserBean) {
        // A null user leaves the current login state untouched.
        if (sdkUserBean == null) {
            return;
        }
        // Marks the new user as logged in without notifying any listener.
        userInfo = sdkUserBean;
        loginSuccess = true;
        loginInProgress = false;
    }
}
