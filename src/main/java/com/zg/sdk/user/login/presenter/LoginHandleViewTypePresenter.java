/*
 * Maps login and register requests to the view method that should be shown, using the init config
 * and quick-auth availability. A regUiCfg of 1 selects the real-name variants of the register
 * screens, while a missing config counts as 0 and selects the plain ones. Quick auth needs both
 * the config's phone auth flag and a view that is an Activity accepted by JgAuthManager. The phone
 * login and register paths fall back to the ordinary screens when quick auth is unavailable.
 */
package com.zg.sdk.user.login.presenter;

import android.app.Activity;

import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.jg.auth.JgAuthManager;
import com.zg.sdk.user.login.LoginContract;

public abstract class LoginHandleViewTypePresenter extends LoginVerifyPresenter<LoginContract.ILoginView>
        implements LoginContract.IHandlerViewTypePresenter{
    @Override
    public void handleAccountRegisterType() {
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        int result = initConfig == null ? 0 : initConfig.getRegUiCfg();
        if (result == 1) {
            getView().showAccountRealNameRegister();
        } else {
            getView().showAccountRegister();
        }
    }


    @Override
    public void handleQuickRegisterType() {
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        int result = initConfig == null ? 0 : initConfig.getRegUiCfg();
        if (result == 1) {
            getView().showAccountRealNameRegister();
        } else {
            getView().showQuickRegister(1);
        }
    }

    @Override
    public void handlePhoneLoginType() {
        // Quick login opens with 1 on this login path and with 2 on the register path below.
        if (isSupportQuickAuth()) {
            getView().showPhoneQuickLogin(1);
        } else {
            getView().showPhoneLogin();
        }
    }

    @Override
    public void handlePhoneRegisterTypeWithQuickAuth() {
        if (isSupportQuickAuth()) {
            getView().showPhoneQuickLogin(2);
        } else {
            handlePhoneRegisterType();
        }
    }

    @Override
    public void handlePhoneRegisterType() {
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        int result = initConfig == null ? 0 : initConfig.getRegUiCfg();
        if (result == 1) {
            getView().showPhoneRealNameRegister();
        } else {
            getView().showPhoneRegister();
        }
    }

    public boolean isSupportQuickAuth() {
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        boolean enable = initConfig != null && initConfig.isPhoneAuth();
        if (!enable) {
            return false;
        }
        LoginContract.ILoginView view = getView();
        // JgAuthManager is given the view as an Activity, so a view of any other kind reports no
        // support.
        if (view instanceof Activity) {
            return JgAuthManager.getInstance().isSupport((Activity) view);
        }
        return false;
    }
}
