/*
 * Adds registration flows on top of LoginPresenter, reusing its account saving, real-name check
 * and bind-phone dispatch. Each method starts a ZgWorkApi register worker and checks the response
 * with RegisterResultParserMapper. Account and quick registration also screenshot the view's
 * account area before ThreadTransform and carry the outcome across in TempResult, so a toast can
 * follow after the switch. Success goes to onRegisterSuccess, failure to onRegisterFail.
 */
package com.zg.sdk.user.login.presenter;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.error.FusionAbstractCommonError;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.CommonScreenShootUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.helper.ThreadTransform;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.error.user.ZgUserErrorList;
import com.zg.sdk.http.api.ZgWorkApi;
import com.zg.sdk.user.login.LoginContract;

public abstract class RegisterPresenter extends LoginPresenter implements LoginContract.IRegisterPresenter {

    /**
     * Hides LoginPresenter.TAG, so logs from these chains carry this tag.
     */
    public static final String TAG = "RegisterPresenter";

    @Override
    public void accountRegister(String name, String password) {
        loading();
        addWork(ZgWorkApi.getAccountRegisterWorker(name, password)
                .map(new RegisterResultParserMapper())
                .map(userInfo -> {
                    boolean success = false;
                    try {
                        // Any screenshot failure is caught and only printed, so it never turns a
                        // successful registration into an error. Success stays false and no toast
                        // is shown.
                        success = CommonScreenShootUtil.shootView(getView().getAccountShootView());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    return new TempResult(success, userInfo);
                })
                .transform(new ThreadTransform<>())
                .map(result -> {
                    if (result.shootSuccess) {
                        getView().showToast("账户信息已截屏. 如忘记密码,请前往相册查看!");
                    }
                    return result.userInfo;
                })
                .work(userInfo -> onRegisterSuccess(userInfo, true), throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    onRegisterFail(throwable);
                }));
    }

    @Override
    public void accountRealNameRegister(String name, String password, String realName, String idNumber) {
        loading();
        addWork(ZgWorkApi.getAccountRealNameRegisterWorker(name, password , realName, idNumber)
                .map(new RegisterResultParserMapper())
                .map(userInfo -> {
                    boolean success = false;
                    try {
                        success = CommonScreenShootUtil.shootView(getView().getAccountShootView());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    return new TempResult(success, userInfo);
                })
                .transform(new ThreadTransform<>())
                .map(result -> {
                    if (result.shootSuccess) {
                        getView().showToast("账户信息已截屏. 如忘记密码,请前往相册查看!");
                    }
                    return result.userInfo;
                })
                .work(this::onRegisterSuccess, throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    onRegisterFail(throwable);
                }));

    }

    @Override
    public void phoneRegister(String phone, String sms, String smsSign, String signTime) {
        loading();
        addWork(ZgWorkApi.getPhoneRegisterWorker(phone, sms, smsSign, signTime)
                .map(new RegisterResultParserMapper())
                .transform(new ThreadTransform<>())
                .work(userInfo -> {
                    onRegisterSuccess(userInfo, true);
                }, throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    onRegisterFail(throwable);
                }));
    }

    @Override
    public void phoneRealNameRegister(String phone, String sms, String smsSign, String signTime, String realName, String idNumber) {
        loading();
        addWork(ZgWorkApi.getPhoneRealNameRegisterWorker(phone, sms, smsSign, signTime, realName, idNumber)
                .map(new RegisterResultParserMapper())
                .transform(new ThreadTransform<>())
                .work(this::onRegisterSuccess, throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    onRegisterFail(throwable);
                }));
    }

    @Override
    public void quickRegister(String uniqueCode, String gaid) {
        loading();
        addWork(ZgWorkApi.getQuickRegisterWorker(uniqueCode, gaid)
                .map(new RegisterResultParserMapper())
                .map(userInfo -> {
                    boolean success = false;
                    try {
                        success = CommonScreenShootUtil.shootView(getView().getAccountShootView());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    return new TempResult(success, userInfo);
                })
                .transform(new ThreadTransform<>())
                .map(result -> {
                    if (result.shootSuccess) {
                        getView().showToast("账户信息已截屏. 如忘记密码,请前往相册查看!");
                    }
                    return result.userInfo;
                })
                .work(userInfo -> {
                    // Only quick registration reports a success step here.
                    FusionReportStepManager.getInstance().dispatchQuickRegisterSuc();
                    onRegisterSuccess(userInfo);
                }, throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    onRegisterFail(throwable);
                }));
    }

    /**
     * 注册成功
     */
    private void onRegisterSuccess(ZgUserInfo result) {
        // Registration paths through this overload never record the page log.
        onRegisterSuccess(result, false);
    }

    /**
     * 注册成功
     */
    private void onRegisterSuccess(ZgUserInfo result, boolean hasTip) {
        // 本地保存账号
        saveAccountInfoAsync(result);
        // 记录登录日志
        reportLoginLog(result.getUserId(), 2);
        // 隐藏提示
        dismissLoading();

        // 缓存最新数据
        cacheUserInfo = result;

        // 实名认证
        if (checkAndShowRealName(result, 1)) {
            // 记录页面日志
            if (hasTip) {
                recordLog(8);
            }
            return;
        }

        // cacheUserInfo was just set to result, so this passes the same user on to the bind-phone
        // check and loginSuccess.
        dispatchLoginSuccess(cacheUserInfo);
    }

    /**
     * 注册失败
     */
    protected void onRegisterFail(Throwable error) {
        // Protected, unlike onLoginFail, so a subclass may override it. It mirrors login failure:
        // loading is dismissed, then the parsed message or the fixed text is shown.
        dismissLoading();
        if (error instanceof FusionAbstractCommonError) {
            ErrorBean bean = FusionThrowableErrorParse.parseError(error);
            getView().showToast(bean.getMsg());
        } else {
            getView().showToast("注册失败, 请重试");
        }
    }

    /**
     * Carries the screenshot flag together with the user, so both pass through ThreadTransform as
     * one value.
     */
    private final static class TempResult {
        final boolean shootSuccess;
        final ZgUserInfo userInfo;

        public TempResult(boolean shootSuccess, ZgUserInfo userInfo) {
            this.shootSuccess = shootSuccess;
            this.userInfo = userInfo;
        }
    }

    /**
     * 注册结果解析映射
     */
    private static final class RegisterResultParserMapper implements IFusionFunction<FusionBaseResponse<ZgUserInfo>, ZgUserInfo> {
        @Override
        public ZgUserInfo apply(FusionBaseResponse<ZgUserInfo> result) throws Throwable {
            // A non-null ErrorBean from the register-specific parser becomes a FusionCommonError.
            // The chain's error callback then handles it instead of the success path.
            ErrorBean bean = ZgUserErrorList.parseRegisterResult(result);
            if (bean != null) {
                throw new FusionCommonError(bean);
            }
            return result.getData();
        }
    }

}
