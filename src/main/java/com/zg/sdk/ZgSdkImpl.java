/*
 * Implements the SDK contract as a lazily created singleton that mostly forwards calls to other
 * manager singletons. Application creation sets up utilities and step reporting, agreement
 * acceptance starts auth and push, and lifecycle and configuration events go to the user manager.
 * Each worker method builds a new worker. initWorker also keeps its Activity weakly so that
 * logoutSilentWorker, which takes no Activity, can pass that one along. The two injected mappers
 * are plain fields served back by the getters, and the help dialog is cached per Activity.
 */
package com.zg.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.bean.order.FusionCheckOrderResult;
import com.zg.common.base.bean.user.ZgRealNameInfo;
import com.zg.common.base.business.worker.FusionResult;
import com.zg.common.base.business.worker.IFusionBusinessWorker;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.http.base.IFusionNetClient;
import com.zg.fusion.work.base.IFusionWorkClient;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.fusion.work.base.worker.IFusionWorker;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.bean.pay.ZgPayResultInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.error.user.ZgUserErrorList;
import com.zg.sdk.ex.params.ZgExParamsManager;
import com.zg.sdk.exit.ZgExitWorker;
import com.zg.sdk.global.ZgGlobalListenerManager;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.init.ZgInitWorker;
import com.zg.sdk.jg.auth.IJgAuthInitCallback;
import com.zg.sdk.jg.auth.JgAuthManager;
import com.zg.sdk.jg.push.JgPushManager;
import com.zg.sdk.pay.IGetPayUrlWorkerCallback;
import com.zg.sdk.pay.ZgPayWorker;
import com.zg.sdk.report.ZgStepLogReportManager;
import com.zg.sdk.user.ZgLoginWorker;
import com.zg.sdk.user.ZgLogoutWorker;
import com.zg.sdk.user.ZgRealNameWorker;
import com.zg.sdk.user.ZgUserManager;
import com.zg.sdk.user.login.kefu.ZgDialogFactory;
import com.zg.sdk.user.logout.IZgLogoutListener;
import com.zg.sdk.user.logout.ZgLogoutSilentWorker;
import com.zg.sdk.utils.ZgUtilComponents;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ZgSdkImpl implements IZgSdk {

    private static final String TAG = "ZgSdkImpl";

    /**
     * 下单状态查询实现类
     */
    private IFusionFunction<Map<String, String>, IFusionWorker<FusionBaseResponse<FusionCheckOrderResult>>> checkOrderWorkerMapper;

    /**
     * 支付请求实现类
     */
    private IGetPayUrlWorkerCallback getPayUrlWorkerMapper;

    /**
     * 初始化时传入的 Activity
     */
    private WeakReference<Activity> actReference;

    /**
     * 帮助中心
     */
    private Dialog helpDialog;

    /**
     * Passes the application context rather than the Application itself to the utility init. It
     * then registers the step-log report manager as the step callback, so steps reported through
     * FusionReportStepManager reach it. The net and work clients passed in are not used here.
     */
    @Override
    public void onApplicationCreate(Application application, IFusionNetClient fusionNetClient, IFusionWorkClient iFusionWorkClient) {
        ZgUtilComponents.init(application.getApplicationContext());
        ZgStepLogReportManager instance = ZgStepLogReportManager.getInstance();
        FusionReportStepManager.getInstance().registerStepCallback(instance);
    }

    /**
     * Returns the BuildConfig string constant, currently "1.2.47".
     */
    @Override
    public String getChannelVersion() {
        return BuildConfig.SDK_VERSION;
    }

    /**
     * Returns the numeric BuildConfig constant, currently 47, which matches the last part of the
     * string version.
     */
    @Override
    public int getChannelVersionInt() {
        return BuildConfig.SDK_VERSION_INT;
    }

    /**
     * The auth init result is only logged, in both the fail and success callbacks. Push init is
     * called next, after initApplication returns, whatever the auth callback reports.
     */
    @Override
    public void onAgreementAccept(Application application) {
        JgAuthManager.getInstance().initApplication(application, new IJgAuthInitCallback<Void>() {
            @Override
            public void onFail(String errorCode, String errorMessage) {
                logD("jg auth manager init fail code : " + errorCode + " msg : " + errorMessage);
            }

            @Override
            public void onSuccess(Void data) {
                logD("jg auth manager init success");
            }
        });

        JgPushManager.getInstance().initApplication(application);
    }

    @Override
    public void onGameActivityCreate(Activity activity) {
        ZgUserManager.getInstance().onCreate(activity);
    }

    /**
     * A no-op. Only create, resume, pause and destroy are forwarded to the user manager.
     */
    @Override
    public void onGameActivityStart(Activity activity) {

    }

    @Override
    public void onGameActivityResume(Activity activity) {
        ZgUserManager.getInstance().onResume(activity);
    }

    @Override
    public void onGameActivityPause(Activity activity) {
        ZgUserManager.getInstance().onPause(activity);
    }

    /**
     * A no-op, like the start hook.
     */
    @Override
    public void onGameActivityStop(Activity activity) {

    }

    @Override
    public void onGameActivityDestroy(Activity activity) {
        ZgUserManager.getInstance().onDestroy(activity);

    }

    /**
     * Stored with no null check. A later call replaces the value, and passing null clears it.
     */
    @Override
    public void setCheckOrderWorkerMapper(IFusionFunction<Map<String, String>, IFusionWorker<FusionBaseResponse<FusionCheckOrderResult>>> checkOrderWorkerMapper) {
        this.checkOrderWorkerMapper = checkOrderWorkerMapper;
    }

    @Override
    public void setCreatePayUrlWorkerMapper(IGetPayUrlWorkerCallback createPayUrlWorkerMapper) {
        getPayUrlWorkerMapper = createPayUrlWorkerMapper;
    }

    /**
     * Returns null until setCheckOrderWorkerMapper has been called.
     */
    @Override
    public IFusionFunction<Map<String, String>, IFusionWorker<FusionBaseResponse<FusionCheckOrderResult>>> getCheckOrderWorkerMapper() {
        return checkOrderWorkerMapper;
    }

    @Override
    public IGetPayUrlWorkerCallback getCreatePayUrlWorkerMapper() {
        return getPayUrlWorkerMapper;
    }

    /**
     * Each call overwrites the remembered Activity, so the most recent init Activity is the one
     * the silent logout gets. The weak reference does not keep that Activity alive.
     */
    @Override
    public IFusionBusinessWorker<Void> initWorker(Activity activity) {
        actReference = new WeakReference<>(activity);
        return new ZgInitWorker(activity);
    }

    @Override
    public IFusionBusinessWorker<ZgUserInfo> loginWorker(Activity activity) {
        return new ZgLoginWorker(activity);
    }

    @Override
    public IFusionBusinessWorker<Void> logoutWorker(Activity activity) {
        return new ZgLogoutWorker(activity);
    }

    /**
     * Copies the field into a local so that the null check and get() read the same reference. The
     * Activity passed on is null if initWorker was never called or if the Activity has been
     * garbage collected.
     */
    @Override
    public IFusionBusinessWorker<Void> logoutSilentWorker() {
        Activity activity = null;

        WeakReference<Activity> actReference = this.actReference;
        if (actReference != null) {
            activity = actReference.get();
        }

        return new ZgLogoutSilentWorker(activity);
    }

    @Override
    public IFusionBusinessWorker<ZgRealNameInfo> realNameInfoWorker(Activity activity) {
        return new ZgRealNameWorker(activity);
    }

    @Override
    public IFusionBusinessWorker<ZgPayResultInfo> payWorker(Activity activity, CommonPayParamInfo payParamInfo, CommonMakeOrderResult orderResult, String createOrderUrl) {
        return new ZgPayWorker(activity, payParamInfo, orderResult, createOrderUrl);
    }

    @Override
    public IFusionBusinessWorker<Void> exitWorker(Activity activity) {
        return new ZgExitWorker(activity);
    }

    /**
     * Hands the listener to the global listener manager instead of keeping it in this class.
     */
    @Override
    public void setLogoutListener(IZgLogoutListener logoutListener) {
        ZgGlobalListenerManager.getInstance().registerUserLogoutListener(logoutListener);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ZgUserManager.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * The map goes straight to ZgExParamsManager's init call and is not kept here.
     */
    @Override
    public void setExParams(Map<String, String> exParams) {
        ZgExParamsManager.getInstance().initExParams(exParams);
    }

    /**
     * Falls back to true while the init config is still null, which matches the default stated in
     * the interface.
     */
    @Override
    public boolean showExitDialog() {
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        return null == initConfig ? true : initConfig.isShowExitDialog();
    }

    /**
     * If the user is not logged in, this fails with
     * ZgUserErrorList.ERROR_GET_REAL_NAME_INFO_UN_LOGIN. Otherwise the result is true only when
     * the phone is non-empty, and TextUtils.isEmpty treats a null phone as empty, so it yields
     * false.
     */
    @Override
    public FusionResult<Boolean> isBindPhone() {
        if (!ZgUserManager.getInstance().isLogin()) {
            return FusionResult.fail(ZgUserErrorList.ERROR_GET_REAL_NAME_INFO_UN_LOGIN);
        }

        String phone = ZgUserManager.getInstance().getUserInfo().getPhone();

        return FusionResult.success(!TextUtils.isEmpty(phone));
    }

    /**
     * Reports success right after show(), with no check that the dialog actually appeared.
     */
    @Override
    public FusionResult<Boolean> showKefu(Activity activity) {
        getHelpDialog(activity).show();
        return FusionResult.success(true);
    }

    private Dialog getHelpDialog(Activity activity) {
        // Built on the first call and again whenever a different Activity is passed. Otherwise it
        // is reused and its help URL stays fixed. If the init config was not loaded when it was
        // built, the dialog keeps no config URL until it is built again.
        if (helpDialog == null || helpDialog.getOwnerActivity() != activity) {
            String helpUrl = "";
            ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
            if (null != initConfig) {
                helpUrl = initConfig.getHelpUrl();
            }
            helpDialog = ZgDialogFactory.getHelpDialog(activity, helpUrl);
            // Records the Activity that the getOwnerActivity comparison above checks on the next
            // call, so passing the same Activity again reuses this dialog.
            helpDialog.setOwnerActivity(activity);
        }

        return helpDialog;
    }

    /**
     * Writes debug output through FusionLog under the class TAG.
     */
    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    /**
     * The constructor is private, so the Holder below is the only place that creates an instance.
     */
    private ZgSdkImpl() {
    }

    public static ZgSdkImpl getInstance() {
        return Holder.instance;
    }

    /**
     * The instance is created the first time getInstance touches Holder. JVM class initialization
     * runs once, so concurrent first calls still get one shared instance.
     */
    private static final class Holder {
        private static final ZgSdkImpl instance = new ZgSdkImpl();
    }
}
