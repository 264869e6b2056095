/*
 * Presenter for the login flow: it picks the first login screen, sends SMS codes, submits
 * real-name data, binds phones and checks a user's availability from an online-report response.
 * start reads cached accounts in a FusionWork task and chooses a ZgLoginViewType from the enter
 * type, the first cached account, the first-load flag and config; the work callback then shows the
 * matching view. Most network calls follow one pattern: show loading, map the response through a
 * ZgUserErrorList parser that throws FusionCommonError on a business error, dismiss loading, call
 * the view on success or failure, and register the disposable. cacheAccountList is shared state,
 * filled by start and prepended to by saveAccountInfoAsync.
 */
package com.zg.sdk.user.login.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.error.FusionAbstractCommonError;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionWork;
import com.zg.common.base.work.helper.ThreadTransform;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.sdk.bean.user.ZgUserAccountInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.config.ZgSdkConfigManager;
import com.zg.sdk.error.user.ZgUserErrorList;
import com.zg.sdk.http.api.ZgWorkApi;
import com.zg.sdk.user.ZgUserAccountModule;
import com.zg.sdk.user.login.EmptyLoginContractView;
import com.zg.sdk.user.login.LoginContract;
import com.zg.sdk.user.login.ZgLoginViewType;
import com.zg.sdk.user.report.ZgUserOnlineTimeReportHelper;
import com.zg.sdk.utils.ZgSP;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AccountPresenter extends RegisterPresenter implements LoginContract.IPresenter {

    /**
     * Accounts read in start. The newest comes first once saveAccountInfoAsync prepends, and the
     * field stays null until start finds a non-empty list or an account is saved.
     */
    private List<ZgUserAccountInfo> cacheAccountList;

    @Override
    public void start(Intent intent) {
        // A null intent counts as enter type 0. Type 2 opens real-name entry at once with the
        // passed user id and force flag and skips the account lookup; the intent cannot be null
        // there, since a null one yields 0.
        int enterType = intent == null ? 0 : intent.getIntExtra("args_key_enter_type", 0);
        if (enterType == 2) {
            boolean force = intent.getBooleanExtra("args_key_force", false);
            String userId = intent.getStringExtra("args_key_user_id");
            getView().showRealName(1, 0, userId, force);
            return;
        }
        loading();
        reportLoginLog("", 1);
        IFusionDisposable disposable = FusionWork.create(dispatcher -> {
            List<ZgUserAccountInfo> accountList = ZgUserAccountModule.getInstance().getAccountList();
            ZgUserAccountInfo firstAccount = null;
            if (accountList != null && !accountList.isEmpty()) {
                // The list is only cached when it is non-empty, so an empty result leaves any
                // earlier list in place.
                cacheAccountList = accountList;
                firstAccount = accountList.get(0);
            }
            // Enter type 1 goes to auto login whenever an account is cached and ignores the
            // first-load flag; without one it goes to quick auth or phone login.
            if (enterType == 1) {
                if (firstAccount == null) {
                    if (isSupportQuickAuth()) {
                        dispatcher.dispatch(ZgLoginViewType.QUICK_AUTH);
                    } else {
                        dispatcher.dispatch(ZgLoginViewType.PHONE_LOGIN);
                    }
                } else {
                    dispatcher.dispatch(ZgLoginViewType.AUTO_LOGIN);
                }
            } else {
                // Other enter types use a cached account only after the first load. Example: a
                // cached account with an empty getP value, getDefLoginTypeAfterSwitch of 2 and no
                // quick-auth support dispatches PHONE_LOGIN. With type 1 or any other value it
                // dispatches ACCOUNT_LOGIN, and a non-empty getP value gives AUTO_LOGIN.
                if (firstAccount != null && !isFirstLoad()) {
                    if (TextUtils.isEmpty(firstAccount.getP())) {
                        int type = ZgSdkConfigManager.getInstance().getDefLoginTypeAfterSwitch();
                        if (type == 1) {
                            dispatcher.dispatch(ZgLoginViewType.ACCOUNT_LOGIN);
                        } else if (type == 2) {
                            if (isSupportQuickAuth()) {
                                dispatcher.dispatch(ZgLoginViewType.QUICK_AUTH);
                            } else {
                                dispatcher.dispatch(ZgLoginViewType.PHONE_LOGIN);
                            }
                        } else {
                            dispatcher.dispatch(ZgLoginViewType.ACCOUNT_LOGIN);
                        }
                    } else {
                        dispatcher.dispatch(ZgLoginViewType.AUTO_LOGIN);
                    }
                } else {
                    if (isSupportQuickAuth()) {
                        dispatcher.dispatch(ZgLoginViewType.QUICK_AUTH);
                    } else {
                        dispatcher.dispatch(ZgLoginViewType.PHONE_LOGIN);
                    }
                }
            }
            dispatcher.finish();
        }).transform(new ThreadTransform<>()).work(type -> {
            // Any type not matched below falls back to the login-type chooser, which the error
            // callback also shows.
            dismissLoading();
            if (type == ZgLoginViewType.QUICK_AUTH) {
                getView().showPhoneQuickLogin(1);
            } else if (type == ZgLoginViewType.CHOOSE_LOGIN) {
                getView().showLoginType();
            } else if (type == ZgLoginViewType.AUTO_LOGIN) {
                getView().showAutoLogin();
            } else if (type == ZgLoginViewType.ACCOUNT_LOGIN) {
                getView().showAccountLogin();
            } else if (type == ZgLoginViewType.PHONE_LOGIN) {
                getView().showPhoneLogin();
            } else {
                getView().showLoginType();
            }
        }, e -> {
            FusionLog.Ex("RegisterPresenter", e);
            dismissLoading();
            getView().showLoginType();
        });
        getWorkContainer().add(disposable);
    }

    @Override
    public boolean isFirstLoad() {
        // The flag defaults to true while unset and is cleared in saveAccountInfoAsync on the
        // first saved login.
        return ZgSP.getBoolean("key_app_first_load", true);
    }

    @Override
    public List<ZgUserAccountInfo> getCacheAccountList() {
        return cacheAccountList;
    }

    @Override
    public void removeAccountInfo(final ZgUserAccountInfo accountInfo) {
        // Runs on the io scheduler with no result handler, and the cacheAccountList held by this
        // presenter is not changed by it.
        FusionWork.create(dispatcher -> {
            ZgUserAccountModule.getInstance().removeAccountInfo(accountInfo);
            dispatcher.dispatch(true);
            dispatcher.finish();
        }).workOn(IFusionSchedulers.io).work();
    }

    @Override
    public void sendCodeForPhoneLogin(String phone) {
        // The send-code type passed to getSendCodeWork is 1 for login, 2 for register and 3 for
        // bind.
        sendCode(1, phone);
    }

    @Override
    public void sendCodeForPhoneRegister(String phone) {
        sendCode(2, phone);
    }

    @Override
    public void sendCodeForPhoneBind(String phone) {
        sendCode(3, phone);
    }

    @Override
    public void sendCode(int type, String phone) {
        // When verifyPhone returns false, neither the loading indicator nor any request is
        // started.
        if (!verifyPhone(phone)) {
            return;
        }
        loading();
        IFusionDisposable disposable = ZgWorkApi.getSendCodeWork(phone, type).map(response -> {
            // A non-null ErrorBean from the parser becomes a FusionCommonError. Business failures
            // therefore reach the error callback with their code and message, just as network
            // failures do.
            ErrorBean errorBean = ZgUserErrorList.parseSendCodeResult(response);
            if (errorBean != null) {
                throw new FusionCommonError(errorBean);
            }
            return response.getData();
        }).transform(new ThreadTransform<>()).work(data -> {
            dismissLoading();
            getView().sendCodeSuccess(data);
        }, e -> {
            FusionLog.Ex("RegisterPresenter", e);
            dismissLoading();
            ErrorBean errorBean = FusionThrowableErrorParse.parseError(e);
            getView().sendCodeFail(errorBean.getCode(), errorBean.getMsg());
        });
        getWorkContainer().add(disposable);
    }

    @Override
    public void submitRealName(int type, String name, String idNumber, String userId, int enterType) {
        // For enter type 0 a cached user must exist, because the success path updates it. Without
        // one, a NullPointerException is thrown before loading is shown.
        if (enterType == 0) {
            ZgUserInfo cacheUserInfo = getCacheUserInfo();
            Objects.requireNonNull(cacheUserInfo);
        }
        loading();
        IFusionDisposable disposable = ZgWorkApi.getRealNameWorker(type, name, idNumber, userId, "0").map(response -> {
            ErrorBean errorBean = ZgUserErrorList.parseRealNameResult(response);
            if (errorBean != null) {
                throw new FusionCommonError(errorBean);
            }
            return response.getData();
        }).transform(new ThreadTransform<>()).work(data -> {
            dismissLoading();
            // Enter type 1 hands the result to the view. Type 0 copies status and age onto the
            // cached user and completes login through the superclass. Any other value shows a
            // fixed error toast.
            if (enterType == 1) {
                getView().realNameSuccess(data);
            } else if (enterType == 0) {
                FusionReportStepManager.getInstance().dispatchRealNameSuc();
                String status = data.getRealNameStatus();
                int age = data.getAge();
                ZgUserInfo cacheUserInfo = getCacheUserInfo();
                cacheUserInfo.setRealNameStatus(status);
                cacheUserInfo.setAge(age);
                super.dispatchLoginSuccess(cacheUserInfo);
            } else {
                getView().showToast("参数错误!");
            }
        }, e -> {
            FusionLog.Ex("RegisterPresenter", e);
            dismissLoading();
            ErrorBean errorBean = FusionThrowableErrorParse.parseError(e);
            getView().showToast(errorBean.getMsg());
        });
        addWork(disposable);
    }

    @Override
    protected void saveAccountInfoAsync(ZgUserInfo userInfo) {
        // The first saved login ends first-load mode, which changes start's screen choice and lets
        // the phone screen prefill from the cache.
        if (ZgSP.getBoolean("key_app_first_load", true)) {
            ZgSP.putBoolean("key_app_first_load", false);
        }
        if (cacheAccountList == null) {
            cacheAccountList = new ArrayList<>();
        }
        // Inserted at index 0 so that the first entry of getCacheAccountList is the latest login.
        cacheAccountList.add(0, new ZgUserAccountInfo(userInfo.getName(), userInfo.getPassword(), userInfo.getPhone()));
        super.saveAccountInfoAsync(userInfo);
    }

    @Override
    public void cancelRealName(int enterType) {
        // Cancelling real-name from enter type 1 cancels in the view; any other type still
        // finishes login with the cached user.
        if (enterType == 1) {
            getView().cancelLoginOrRealName();
        } else {
            super.dispatchLoginSuccess(getCacheUserInfo());
        }
    }

    @Override
    public void cancelBindPhone() {
        ZgUserInfo cacheUserInfo = getCacheUserInfo();
        getView().loginSuccess(cacheUserInfo);
    }

    @Override
    public void bindPhone(String userId, String phone, String code, String codeSign, String timeout) {
        loading();
        IFusionDisposable disposable = ZgWorkApi.bindPhone(userId, phone, code, codeSign, timeout)
                .transform(new ThreadTransform<>()).map(response -> {
                    ErrorBean errorBean = ZgUserErrorList.parseBindPhoneResult(response);
                    if (errorBean != null) {
                        throw new FusionCommonError(errorBean);
                    }
                    return response.getData();
                }).work(data -> {
                    FusionReportStepManager.getInstance().dispatchBindPhoneSuc();
                    dismissLoading();
                    ZgUserInfo cacheUserInfo = getCacheUserInfo();
                    cacheUserInfo.setPhone(phone);
                    getView().loginSuccess(cacheUserInfo);
                }, e -> {
                    FusionLog.Ex("RegisterPresenter", e);
                    dismissLoading();
                    // Only FusionAbstractCommonError failures are parsed into an ErrorBean, and
                    // the already-bound error is matched by identity with the list's constant. Any
                    // other throwable gets a fixed retry toast.
                    if (e instanceof FusionAbstractCommonError) {
                        ErrorBean errorBean = FusionThrowableErrorParse.parseError(e);
                        if (errorBean == ZgUserErrorList.ERROR_BIND_PHONE_ALREADY_BIND) {
                            // 已绑定时按绑定成功处理
                            ZgUserInfo cacheUserInfo = getCacheUserInfo();
                            cacheUserInfo.setPhone(phone);
                            getView().loginSuccess(cacheUserInfo);
                        } else {
                            getView().showToast(errorBean.getMsg());
                        }
                    } else {
                        getView().showToast("绑定手机失败, 请重试");
                    }
                });
        addWork(disposable);
    }

    @Override
    public LoginContract.ILoginView getView() {
        // An EMPTY placeholder stands in for a null view, so callbacks that arrive later can call
        // view methods without null checks.
        LoginContract.ILoginView view = super.getView();
        return view == null ? EmptyLoginContractView.EMPTY : view;
    }

    @Override
    public void reportLoginLog(String userId, int type) {
        // Report sent on the io scheduler with no callbacks; it is not added to the work
        // container.
        ZgWorkApi.getReportLoginWorker(userId, type).workOn(IFusionSchedulers.io).work();
    }

    @Override
    public void checkUserAvailable(ZgUserInfo userInfo) {
        loading();
        // Reports an online time of 0 for the user and routes on the response code through
        // ZgUserOnlineTimeReportHelper: unlimited, under age, not real-named, or a default tip. A
        // failed call shows a toast and then calls checkUserAvailableFail so the view can react.
        IFusionDisposable disposable = ZgWorkApi.getUserOnlineReportWorker(userInfo.getUserId(), 0L)
                .transform(new ThreadTransform<>()).work(response -> {
                    dismissLoading();
                    String code = response.getCode();
                    if (ZgUserOnlineTimeReportHelper.unLimit(code)) {
                        getView().userAvailable(userInfo);
                    } else if (ZgUserOnlineTimeReportHelper.isUnderAge(code)) {
                        getView().userUnderAge(userInfo, response);
                    } else if (ZgUserOnlineTimeReportHelper.unRealName(code)) {
                        getView().userUnRealName(userInfo, response);
                    } else {
                        getView().userDefTip(userInfo, response);
                    }
                }, e -> {
                    dismissLoading();
                    getView().showToast("网络异常, 请重试");
                    getView().checkUserAvailableFail(userInfo);
                });
        addWork(disposable);
    }

}
