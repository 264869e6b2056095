/*
 * Declares the contract between the login screen and its presenter. ILoginView is what the
 * presenter calls to switch pages, show dialogs and report results. IPresenter is what the screen
 * and its fragments call to verify input, send SMS codes, register, log in, do real-name checks
 * and bind phones. IPresenter is built from smaller presenter interfaces, so a fragment can be
 * typed against only the part it needs. ZgLoginActivity implements ILoginView and routes every
 * terminal result through it.
 */
package com.zg.sdk.user.login;

import android.content.Intent;
import android.view.View;

import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.sdk.base.ZgBaseView;
import com.zg.sdk.bean.user.ZgRealNameResultInfo;
import com.zg.sdk.bean.user.ZgUserAccountInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.bean.user.login.ZgSendCodeResultInfo;

import java.util.List;

public interface LoginContract {

    /**
     * Extends SendCodeView so the hosting screen also receives SMS-code results, which it can pass
     * on to its fragments.
     */
    interface ILoginView extends ZgBaseView, SendCodeView {

        void showLoginType();

        void showAccountLogin();

        void showPhoneLogin();

        void showAccountRegister();

        void showPhoneRegister();

        void showAutoLogin();

        /**
         * realNameType and force are passed through to the real-name page unchanged; enterType
         * tells that page how it was reached.
         */
        void showRealName(int enterType, int realNameType, String userId, boolean force);

        void showFindBackPwd();

        void showHelp();

        void showQuickRegister(int targetPage);

        void showAccountRealNameRegister();

        void showPhoneRealNameRegister();

        void realNameSuccess(ZgRealNameResultInfo info);

        /**
         * Called after a login; the implementation decides whether the user still needs the
         * availability check before the login counts as finished.
         */
        void loginSuccess(ZgUserInfo info);

        void userAvailable(ZgUserInfo info);

        /**
         * userUnderAge, userUnRealName and userDefTip are the possible outcomes of
         * checkUserAvailable; each carries the server response whose message is shown to the user.
         */
        void userUnderAge(ZgUserInfo info, FusionBaseResponse<Object> result);

        void userUnRealName(ZgUserInfo info, FusionBaseResponse<Object> result);

        void userDefTip(ZgUserInfo info, FusionBaseResponse<Object> result);

        // 本地账号密码登录的用户实名认证检查失败处理
        void checkUserAvailableFail(ZgUserInfo info);

        void loginFail(String code, String msg);

        void showBindPhone(String userId, int showFrom);

        /**
         * Returns the root view that a screenshot of the account page is taken from.
         */
        View getAccountShootView();

        void hideRWPermissionDes();

        void showRWPermissionDes();

        void showPhoneQuickLogin(int targetPage);

        void cancelLoginOrRealName();
    }

    /**
     * Implemented by the activity and by any fragment that shows a code button, so one presenter
     * result can reach all of them.
     */
    interface SendCodeView {

        void sendCodeSuccess(ZgSendCodeResultInfo info);

        void sendCodeFail(String code, String msg);
    }

    /**
     * Aggregate interface; one presenter object serves every login page, and the activity injects
     * it into each fragment.
     */
    interface IPresenter extends IVerifyPresenter, IHandlerViewTypePresenter, IRegisterPresenter,
            ILoginPresenter {

        boolean isFirstLoad();

        void start(Intent intent);

        void cancelRealName(int enterType);

        void submitRealName(int enterType, String userId, String realName, String idCard, int codeType);

        void bindPhone(String userId, String phone, String smsCode, String areaCode, String countryCode);

        void cancelBindPhone();

        /**
         * enterType selects which flow the code is for; the three specialised variants below fix
         * that flow in the method name.
         */
        void sendCode(int enterType, String phone);

        void sendCodeForPhoneBind(String phone);

        void sendCodeForPhoneLogin(String phone);

        void sendCodeForPhoneRegister(String phone);

        List<ZgUserAccountInfo> getCacheAccountList();

        void removeAccountInfo(ZgUserAccountInfo accountInfo);
    }

    interface IHandlerViewTypePresenter {
        void handleQuickRegisterType();

        void handleAccountRegisterType();

        void handlePhoneRegisterType();

        void handlePhoneRegisterTypeWithQuickAuth();

        void handlePhoneLoginType();
    }

    /**
     * Each verify method returns true only when the input passes; callers are expected to run it
     * before the matching login or register call.
     */
    interface IVerifyPresenter {
        boolean verifyAccountLogin(String account, String password);

        boolean verifyPhoneAndSmsCode(String phone, String smsCode);

        boolean verifyPhone(String phone);

        boolean verifyAccountRegister(String account, String password);

        boolean verifyPhoneRealNameRegister(String phone, String smsCode, String realName, String idCard);

        boolean verifyAccountRealNameRegister(String account, String password, String realName, String idCard);

        boolean verifyRealName(String realName, String idCard);

        /**
         * Counts one occurrence of a login step type; see LoginLogRecordHelper for how counts are
         * stored and sent.
         */
        void recordLog(int type);
    }


    /**
     * IRegisterPresenter and ILoginPresenter both extend IAccountPresenter, so register and login
     * flows share the same availability check and log reporting.
     */
    interface IRegisterPresenter extends IAccountPresenter {

        void accountRegister(String account, String password);

        void accountRealNameRegister(String account, String password, String realName, String idCard);

        void phoneRegister(String phone, String smsCode, String password, String extra);

        void phoneRealNameRegister(String phone, String smsCode, String password, String realName, String idCard, String extra);

        void quickRegister(String phone, String smsCode);
    }

    interface ILoginPresenter extends IAccountPresenter {

        void autoLogin(String account, String password);

        void accountLogin(String account, String password);

        void phoneLogin(String userId, String phone, String smsCode, String areaCode);

        void phoneQuickLogin(String phone, String smsCode);
    }


    interface IAccountPresenter {
        void reportLoginLog(String tag, int type);

        void checkUserAvailable(ZgUserInfo info);
    }
}
