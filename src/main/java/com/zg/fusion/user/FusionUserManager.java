/*
 * Singleton that drives the user session on top of the current channel. Login, logout and
 * login-info verification go to lazily created helpers, and their results reach the caller's
 * callback when that callback is not null. After a successful login or a channel user switch,
 * onUserAvailable starts a package-limit checker and a banned-user checker. Those checkers report
 * back through packageLimited and onUserBanned, which ask the channel to log out. Each successful
 * logout path runs onUserLogout, which resets login state, destroys both checkers and cancels
 * verification.
 */
package com.zg.fusion.user;

import android.app.Activity;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.bean.user.FusionLoginVerifyResult;
import com.zg.fusion.bean.user.FusionUserInfo;
import com.zg.fusion.channel.FusionChannelManager;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.constant.EFusionGlobalLogoutReason;
import com.zg.fusion.error.user.FusionUserErrorList;
import com.zg.fusion.global.FusionGlobalListenerManager;
import com.zg.fusion.user.helper.FusionBannedHelper;
import com.zg.fusion.user.helper.FusionLoginHelper;
import com.zg.fusion.user.helper.FusionLogoutHelper;
import com.zg.fusion.user.helper.FusionPackageLimitHelper;
import com.zg.fusion.user.helper.FusionVerifyHelper;

import java.util.Map;

/**
 * 主要的业务逻辑控制实现类
 */
public class FusionUserManager implements IFusionUser,
        FusionBannedHelper.IOnUserBannedListener, //用户是否被封禁
        FusionPackageLimitHelper.OnPackageLimitListener //包是否封禁
{
    private static final String TAG = "FusionUserManager";
    // 登录、登出、校验的逻辑实现类
    private FusionLoginHelper loginHelper;
    private FusionLogoutHelper logoutHelper;
    private FusionVerifyHelper verifyHelper;
    // 用于封禁检查
    private FusionBannedHelper bannedHelper;
    private FusionPackageLimitHelper packageLimitHelper;

    /**
     * The channel is looked up at call time. On success the checks start before the caller's
     * listener runs, so they are already active when the caller sees the user.
     */
    @Override
    public void login(Activity activity, final IFusionBusinessCallbackWrap<FusionUserInfo> listener) {
        IFusionChannel channel = FusionChannelManager.getInstance().getChannel();
        getLoginHelper().login(activity, channel, new IFusionBusinessCallbackWrap<FusionUserInfo>() {
            @Override
            public void onSuccess(FusionUserInfo data) {
                // 业务事件回调
                onUserAvailable();
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // 业务事件回调
                if (listener != null) {
                    listener.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity, final IFusionBusinessCallbackWrap<Void> listener) {
        IFusionChannel channel = FusionChannelManager.getInstance().getChannel();
        logD("logout with act: " + activity + " channel: " + channel);

        // Logout is refused while a login is running, and also when no login has succeeded. Both
        // cases report a fixed error code and message and never reach the logout helper.
        if (getLoginHelper().isLoginInProgress()) {
            logD("logout cancel : login already in progress");
            ErrorBean errorBean = FusionUserErrorList.ERROR_LOGOUT_WHEN_LOGIN_IN_PROGRESS;
            if (listener != null) {
                listener.onFail(errorBean.getCode(), errorBean.getMsg());
            }
            return;
        }

        if (!getLoginHelper().isLoginSuccess()) {
            logD("logout cancel : no user has login success");
            ErrorBean errorBean = FusionUserErrorList.ERROR_LOGOUT_WITH_NULL_USER;
            if (listener != null) {
                listener.onFail(errorBean.getCode(), errorBean.getMsg());
            }
            return;
        }

        // Local state and the checkers are cleared only when the channel logout succeeds. On
        // failure onUserLogout is not run, so the login helper keeps its state.
        getLogoutHelper().logout(activity, channel, new IFusionBusinessCallbackWrap<Void>() {
            @Override
            public void onSuccess(Void data) {
                // 回调业务
                onUserLogout();
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // 回调业务
                if (listener != null) {
                    listener.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public boolean isLoginSuccess() {
        return getLoginHelper().isLoginSuccess();
    }

    @Override
    public FusionUserInfo getUserInfo() {
        return getLoginHelper().getUserInfo();
    }

    @Override
    public void verifyChannelLoginInfo(Map<String, String> channelLoginInfo, IFusionBusinessCallbackWrap<FusionLoginVerifyResult> callback) {
        IFusionChannel channel = FusionChannelManager.getInstance().getChannel();
        getVerifyHelper().verify(channel, channelLoginInfo, callback);
    }

    /**
     * Used when the channel itself ends the session. Local state is cleared first, then global
     * listeners are told, with reason, code and message passed through unchanged.
     */
    @Override
    public void onChannelLogout(EFusionGlobalLogoutReason logoutReason, String logoutCode, String logoutMsg) {
        onUserLogout(); // 业务回调
        FusionGlobalListenerManager.getInstance().dispatchGlobalLogout(logoutReason, logoutCode, logoutMsg);
    }

    /**
     * The stored user must be swapped before onUserAvailable runs. The banned checker takes its id
     * from getUserInfo, so it would otherwise watch the old user.
     */
    @Override
    public void dispatchChannelUserSwitch(FusionUserInfo userInfo) {
        // 更新 用户信息
        getLoginHelper().switchUser(userInfo);
        // 逻辑层回调更新
        onUserAvailable();
        FusionGlobalListenerManager.getInstance().dispatchUserSwitchSuccess(userInfo);
    }

    /**
     * A report is ignored unless it names the user logged in now. With current id "a", a call for
     * "b" returns at once, and so does any call while no user is stored.
     */
    @Override
    public void onUserBanned(String userId, final String code, final String msg) {
        String currentUserId = getUserInfo() == null ? null : getUserInfo().getUserId();
        if (currentUserId == null || !currentUserId.equals(userId)) return;
        // 回调给渠道，使渠道登出
        FusionChannelManager.getInstance().getChannel().logoutOnUserBanned(new IFusionBusinessCallbackWrap<Void>() {
            @Override
            public void onSuccess(Void data) {
                onUserLogout();
                dispatchUserKicked(EFusionGlobalLogoutReason.BANNED, code, msg);
            }

            // The channel could not log out, so checking resumes with a new banned checker for the
            // current user.
            @Override
            public void onFail(String errorCode, String errorMsg) {
                // 登出失败，重新开始检查
                startCheckUserBannedState(getUserInfo(), FusionUserManager.this);
            }
        });
    }

    /**
     * Same flow as onUserBanned, but with no user-id filter and an empty code on the kick event. A
     * failed channel logout restarts the package-limit check.
     */
    @Override
    public void packageLimited(final String msg) {
        // 回调给渠道，使渠道登出
        FusionChannelManager.getInstance().getChannel().logoutOnUserBanned(new IFusionBusinessCallbackWrap<Void>() {
            @Override
            public void onSuccess(Void data) {
                onUserLogout();
                dispatchUserKicked(EFusionGlobalLogoutReason.PACKAGE_LIMIT, "", msg);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // 登出失败，重新开始检查
                startCheckPackageLimitState();
            }
        });
    }

    /**
     * 用户登出回调
     */
    private void onUserLogout() {
        // 用户信息重置
        getLoginHelper().reset();
        // 关闭禁用用户检查
        if (bannedHelper != null) {
            bannedHelper.destroy();
            // Leaving null here lets the next destroyAndGetBannedHelper skip a second destroy on
            // an already destroyed checker.
            bannedHelper = null;
        }

        if (packageLimitHelper != null) {
            packageLimitHelper.destroy();
            // After this, getPackageLimitHelper builds a fresh helper on the next start instead of
            // restarting a destroyed one.
            packageLimitHelper = null;
        }

        // 取消登录信息校验
        getVerifyHelper().cancel();
    }

    /**
     * 分发用户被踢事件
     */
    private void dispatchUserKicked(EFusionGlobalLogoutReason logoutReason, String code, String msg) {
        FusionGlobalListenerManager.getInstance().dispatchGlobalLogout(logoutReason, code, msg);
    }

    /**
     * 用户可用后的业务流程
     */
    private void onUserAvailable() {
        // 1. 开启包限制检查
        startCheckPackageLimitState();
        // 2. 开启用户禁用状态检查
        startCheckUserBannedState(getUserInfo(), this);
    }

    /**
     * 开启包限制状态检查
     */
    private void startCheckPackageLimitState() {
        // A start after onUserLogout runs on a new helper. A repeated start without a logout in
        // between reuses the same instance.
        getPackageLimitHelper().start();
    }

    /**
     * 开启登录用户是否被封号检查
     *
     * @param loginUser 当前登录的用户
     */
    private void startCheckUserBannedState(FusionUserInfo loginUser, FusionUserManager bannedListener) {
        // With no user there is no id to watch, so no checker is created.
        if (loginUser == null) return;
        destroyAndGetBannedHelper(loginUser, bannedListener).start();
    }

    /**
     * 销毁旧的Banned检查器并创建新的
     *
     * @param newUser        用户信息
     * @param bannedListener 回调
     */
    private FusionBannedHelper destroyAndGetBannedHelper(FusionUserInfo newUser, FusionUserManager bannedListener) {
        // Called on every start, including user switches and retries after a failed channel
        // logout. The field therefore always holds the latest checker, and the one it held before
        // is destroyed.
        if (bannedHelper != null) {
            bannedHelper.destroy();
        }
        // The checker watches only the user id captured here, with this manager as its listener.
        bannedHelper = new FusionBannedHelper(newUser.getUserId(), bannedListener);
        return bannedHelper;
    }

    /**
     * Login, logout and verify helpers are created on first use and never released. Only the two
     * checkers are ever set back to null.
     */
    private FusionLoginHelper getLoginHelper() {
        if (loginHelper == null) {
            loginHelper = new FusionLoginHelper();
        }
        return loginHelper;
    }


    private FusionLogoutHelper getLogoutHelper() {
        if (logoutHelper == null) {
            logoutHelper = new FusionLogoutHelper();
        }
        return logoutHelper;
    }

    private FusionVerifyHelper getVerifyHelper() {
        if (verifyHelper == null) {
            verifyHelper = new FusionVerifyHelper();
        }
        return verifyHelper;
    }

    /**
     * Passes this manager as the package-limit listener, so the helper's reports arrive in
     * packageLimited.
     */
    public FusionPackageLimitHelper getPackageLimitHelper() {
        if (packageLimitHelper == null) {
            packageLimitHelper = new FusionPackageLimitHelper(this);
        }
        return packageLimitHelper;
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    /**
     * Returns the single instance typed as IFusionUser, so callers see only that interface's
     * methods.
     */
    public static IFusionUser getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final FusionUserManager INSTANCE = new FusionUserManager();
    }

    private FusionUserManager() {
    }
}
