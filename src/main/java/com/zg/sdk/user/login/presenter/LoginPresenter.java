/*
 * Drives the login flows. Each entry point starts a ZgWorkApi worker, turns the response into a
 * ZgUserInfo or an error through LoginResultParserMapper, and registers the chain with addWork. On
 * success, onLoginSuccess saves the account in the background, logs, caches the user, and then
 * either opens real-name verification or runs the risk-tip check. That check ends in showBindPhone
 * or loginSuccess on the view. Failures show a toast. The protected real-name, dispatch and save
 * steps are reused by RegisterPresenter, and the last risk-tip day is kept in ZgSP.
 */
package com.zg.sdk.user.login.presenter;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.error.FusionAbstractCommonError;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionWork;
import com.zg.common.base.work.helper.ThreadTransform;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.source.IFusionWorkGuide;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.sdk.bean.user.ZgUserAccountInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.error.user.ZgUserErrorList;
import com.zg.sdk.http.api.ZgWorkApi;
import com.zg.sdk.user.ZgUserAccountModule;
import com.zg.sdk.user.login.LoginContract;
import com.zg.sdk.utils.ZgSP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public abstract class LoginPresenter extends LoginHandleViewTypePresenter implements LoginContract.ILoginPresenter {

    public static final String TAG = "LoginPresenter";

    /**
     * Latest user from a successful login or registration. It is assigned before the real-name
     * check, so it holds the result even when that check returns early and dispatchLoginSuccess is
     * skipped.
     */
    protected ZgUserInfo cacheUserInfo;

    @Override
    public void autoLogin(String name, String password) {
        // Unlike the manual flows, this calls no loading(), and the parser runs before
        // ThreadTransform rather than after it.
        addWork(ZgWorkApi.getAccountLoginWorker(name, password)
                .map(new LoginResultParserMapper())
                .transform(new ThreadTransform<>())
                .work(userInfo -> {
                    FusionReportStepManager.getInstance().dispatchAutoLoginSuc();
                    onLoginSuccess(userInfo);
                }, throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    // Errors of type FusionAbstractCommonError are parsed for their message; any
                    // other throwable gets the fixed fallback text. In every case the user is then
                    // sent to the account login form.
                    if (throwable instanceof FusionAbstractCommonError) {
                        ErrorBean bean = FusionThrowableErrorParse.parseError(throwable);
                        getView().showToast(bean.getMsg());
                    } else {
                        getView().showToast("自动登录失败, 请手动登录");
                    }
                    getView().showAccountLogin();
                }));
    }

    @Override
    public void accountLogin(String name, String password) {
        loading();
        addWork(ZgWorkApi.getAccountLoginWorker(name, password)
                .transform(new ThreadTransform<>())
                .map(new LoginResultParserMapper())
                .work(userInfo -> {
                    FusionReportStepManager.getInstance().dispatchAccountLoginSuc();
                    onLoginSuccess(userInfo);
                }, throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    onLoginFail(throwable);
                }));
    }

    @Override
    public void phoneLogin(String phone, String sms, String smsSign, String signTime) {
        loading();
        addWork(ZgWorkApi.getPhoneLoginWorker(phone, sms, smsSign, signTime)
                .transform(new ThreadTransform<>())
                .map(new LoginResultParserMapper())
                .work(userInfo -> {
                    FusionReportStepManager.getInstance().dispatchPhoneLoginSuc();
                    onLoginSuccess(userInfo);
                }, throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    onLoginFail(throwable);
                }));
    }

    @Override
    public void phoneQuickLogin(String token, String msg) {
        loading();
        // Quick login reports no success step, and on failure it falls back to the phone login
        // form after the toast.
        addWork(ZgWorkApi.getQuickLoginWorker(token, msg)
                .transform(new ThreadTransform<>())
                .map(new LoginResultParserMapper())
                .work(this::onLoginSuccess, throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    onLoginFail(throwable);
                    getView().showPhoneLogin();
                }));
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess(ZgUserInfo result) {
        // 本地保存账号
        saveAccountInfoAsync(result);
        // 记录登录日志
        reportLoginLog(result.getUserId(), 3);
        // 隐藏提示
        dismissLoading();

        // 缓存最新数据
        cacheUserInfo = result;
        // 实名认证
        if (checkAndShowRealName(result, 2)) {
            // Once the real-name dialog is opened, this method stops and never calls
            // dispatchLoginSuccess. Login passes 2 here and 3 to reportLoginLog, where
            // registration passes 1 and 2.
            return;
        }

        dispatchLoginSuccess(result);
    }

    protected void saveAccountInfoAsync(final ZgUserInfo userInfo) {
        // Runs on the io scheduler with no callbacks and is not awaited, so onLoginSuccess carries
        // on at once. The guide dispatches no value; only the stored name, password and phone
        // matter.
        FusionWork.create(new IFusionWorkGuide<Boolean>() {
            @Override
            public void guideWork(IFusionWorkDispatcher<? super Boolean> dispatcher) throws Throwable {
                ZgUserAccountInfo info = new ZgUserAccountInfo(userInfo.getName(), userInfo.getPassword(), userInfo.getPhone());
                ZgUserAccountModule.getInstance().saveAccountInfo(info);
            }
        }).workOn(IFusionSchedulers.io).work();
    }

    /**
     * 登录失败
     */
    private void onLoginFail(Throwable error) {
        dismissLoading();
        if (error instanceof FusionAbstractCommonError) {
            ErrorBean bean = FusionThrowableErrorParse.parseError(error);
            getView().showToast(bean.getMsg());
        } else {
            getView().showToast("登录失败, 请重试");
        }
    }

    /**
     * 检查是否弹出实名认证
     */
    protected boolean checkAndShowRealName(ZgUserInfo userInfo, int type) {
        // 实名认证配置
        int realNameConfig = userInfo.getLoginRealNameConfig();
        // A config of 0 skips the dialog, 1 opens it as required, and any other value opens it as
        // not required. For example, 2 calls showRealName(0, type, userId, false). Returning true
        // tells the caller the flow went to the dialog.
        if (realNameConfig == 0) {    // 无需实名认证
            return false;
        }
        boolean realNameRequired = (1 == realNameConfig);
        getView().showRealName(0, type, userInfo.getUserId(), realNameRequired);
        return true;
    }

    /**
     * 登录成功前 弹出绑定手机
     */
    protected void dispatchLoginSuccess(ZgUserInfo userInfo) {
        int mode = 0;
        int tipType = 0;
        // A missing RiskTipsConfig leaves mode and type at 0, which never shows the dialog, so the
        // view goes straight to loginSuccess.
        ZgUserInfo.RiskTipsConfig riskTipsConfig = userInfo.getRiskTipsConfig();
        if (riskTipsConfig != null) {
            mode = riskTipsConfig.getMode();
            tipType = riskTipsConfig.getShowType();
        }
        // 游戏风险提示弹窗
        boolean showBindPhone = showBindPhone(mode, tipType);
        if (showBindPhone) {
            getView().showBindPhone(userInfo.getUserId(), mode);
            return;
        }
        getView().loginSuccess(userInfo);
    }

    /**
     * 检查是否弹窗
     */
    protected boolean showBindPhone(int mode, int type) {
        boolean showBindPhone = false;
        // Only modes 1 and 2 can show the dialog. ShowType 1 shows it on every login; other types
        // show it at most once per day string. Example: the first mode-1, type-0 login of a day
        // finds a different stored value, so it shows and stores today; a second one that day
        // finds an equal string and returns false. A type-1 display also writes the key.
        if (mode == 2 || mode == 1) {
            String today = getTodayStr();
            if (type == 1) {
                showBindPhone = true;
                ZgSP.putString("key_last_show_risk_day", today);
            } else {
                String lastShowRiskDay = ZgSP.getString("key_last_show_risk_day", "");
                if (!Objects.equals(today, lastShowRiskDay)) {
                    showBindPhone = true;
                    ZgSP.putString("key_last_show_risk_day", today);
                }
            }
        }
        return showBindPhone;
    }

    private String getTodayStr() {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
        // day follows the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }

    protected ZgUserInfo getCacheUserInfo() {
        return cacheUserInfo;
    }

    /**
     * 登录结果解析映射
     */
    protected static final class LoginResultParserMapper implements IFusionFunction<FusionBaseResponse<ZgUserInfo>, ZgUserInfo> {
        @Override
        public ZgUserInfo apply(FusionBaseResponse<ZgUserInfo> result) throws Throwable {
            // A non-null ErrorBean means the response is rejected. Throwing sends the chain to its
            // error callback; otherwise the response data goes on to success.
            ErrorBean bean = ZgUserErrorList.parseLoginResult(result);
            if (bean != null) {
                throw new FusionCommonError(bean);
            }
            return result.getData();
        }
    }

}
