/*
 * Adapts the ZgSDk channel SDK to the fusion channel framework. Lifecycle, login, pay, logout,
 * exit, real-name and init calls from the framework are forwarded to ZgSDk workers, and their
 * results go back through the fusion callback wrappers. onApplicationCreate wires everything once:
 * it hands ZgSDk the shared net and work clients, routes SDK logouts to FusionUserManager, and
 * connects ZgMonitorManager to OAID lookup and upload logging. Alongside the SDK calls,
 * ZgMonitorManager is fed launch, login, register, order, pay, level, resume, pause and exit
 * events. Subclasses supply only the channel id, name and notify URL.
 */
package com.zg.channel.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zg.common.base.bean.oaid.CommonOaidResultInfo;
import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.bean.user.ZgRealNameInfo;
import com.zg.common.base.business.worker.FusionResult;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.business.worker.IFusionSuccessCallback;
import com.zg.common.base.http.FusionNet;
import com.zg.common.base.oaid.FusionOaidManager;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionManifestUtil;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.bean.pay.FusionPayResultInfo;
import com.zg.fusion.bean.user.FusionLoginVerifyResult;
import com.zg.fusion.channel.FusionChannelBase;
import com.zg.fusion.constant.EFusionGlobalLogoutReason;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.http.base.IFusionNetClient;
import com.zg.fusion.init.FusionUrlsManager;
import com.zg.fusion.pay.FusionPayManager;
import com.zg.fusion.pay.IFusionKefuDialogProxy;
import com.zg.fusion.tf.FusionTfManager;
import com.zg.fusion.user.FusionUserManager;
import com.zg.fusion.work.base.IFusionWorkClient;
import com.zg.monitor.api.IOnUploadTfDataListener;
import com.zg.sdk.ZgSDk;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.bean.pay.ZgPayResultInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.submit.ZgSubmitDataManager;
import com.zg.sdk.user.login.kefu.ZgDialogFactory;
import com.zg.sdk.user.logout.EZgLogoutReason;
import com.zg.sdk.user.logout.IZgLogoutListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class ZgBase extends FusionChannelBase {

    /**
     * Log tag used by the OAID lookup failure message in trySetOaid.
     */
    private static final String TAG = "Zg-Channel";

    @Override
    public void onApplicationCreate(final Application app) {
        super.onApplicationCreate(app);
        // The SDK is handed the framework's shared net and work clients, so its requests and
        // background work run through the same clients as the framework's.
        IFusionNetClient netClient = FusionNet.getInstance().getNetClient();
        IFusionWorkClient workClient = FusionWork.getInstance().getWorkClient();
        ZgSDk.getInstance().onApplicationCreate(app, netClient, workClient);
        // SDK logouts are turned into fusion logout reasons. A user logout is reported with an
        // empty code and a fixed message, while the anti-addiction case passes the SDK's own code
        // and message through.
        ZgSDk.getInstance().setLogoutListener(new IZgLogoutListener() {
            @Override
            public void onUserLogout(EZgLogoutReason logoutReason) {
                FusionUserManager.getInstance().onChannelLogout(EFusionGlobalLogoutReason.USER_LOGOUT, "", "主动退出");
            }

            @Override
            public void onUserAntiAddictionLimit(String code, String msg) {
                FusionUserManager.getInstance().onChannelLogout(EFusionGlobalLogoutReason.ANTI_ADDICTION_LIMIT, code, msg);
            }
        });
        // Order-state checks and cut-pay URL creation inside the SDK are delegated to
        // FusionWorkApi workers tagged with this channel's name and version. Both lambdas call
        // getChannelName when they run, so the subclass's values are used.
        ZgSDk.getInstance().setCheckOrderWorkerMapper(map -> FusionWorkApi.getCheckOrderStateWorker(getChannelName(), getChannelVersion(), map));
        ZgSDk.getInstance().setCreatePayUrlWorkerMapper((param, orderResult, notifyUrl, ex) -> FusionWorkApi.getGetCutPayUrlWorker(getChannelName(), getChannelVersion(), param, orderResult, notifyUrl, ex));
        // The per-proxy wrappers in ZgMonitorManager read this listener when they are called.
        // Upload requests from monitor proxies therefore go to FusionTfManager, and OAID requests
        // go to getOaid here.
        ZgMonitorManager.getInstance().setUploadDataListener(new IOnUploadTfDataListener() {
            @Override
            public void uploadTfData(Map<String, String> data) {
                FusionTfManager.getInstance().uploadTfLog(ZgBase.this, data);
            }

            @Override
            public void getOaid(IFusionSuccessCallback<String> callback) {
                // Whichever branch runs, the callback gets a value: null when the lookup fails,
                // the device reports no support or the OAID is empty, otherwise the OAID string.
                ZgBase.this.getOaid(app.getApplicationContext(), new IFusionBusinessCallbackWrap<CommonOaidResultInfo>() {
                    @Override
                    public void onFail(String code, String msg) {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onSuccess(CommonOaidResultInfo data) {
                        if (data == null || !data.isSupport() || TextUtils.isEmpty(data.getOaid())) {
                            callback.onSuccess(null);
                            return;
                        }
                        callback.onSuccess(data.getOaid());
                    }
                });
            }
        });
        // Proxies are created here, after the upload listener above has been set on the manager.
        ZgMonitorManager.getInstance().onApplicationCreate(app, getChannelName(), getChannelVersion());
        //设置客服弹窗代理
        FusionPayManager.getInstance().setKefuDialogProxy(new IFusionKefuDialogProxy() {
            @Override
            public Dialog getKefuDialog(Context context) {
                // A null init config falls back to an empty help URL, so the help dialog is still
                // built.
                ZgInitConfigInfo configInfo = ZgInitManager.getInstance().getInitConfig();
                return ZgDialogFactory.getHelpDialog(context, (configInfo != null ? configInfo.getHelpUrl() : ""));
            }
        });
    }

    /**
     * Single entry point for OAID lookup, shared by the monitor listener's getOaid and by
     * trySetOaid.
     */
    private void getOaid(Context context, IFusionBusinessCallbackWrap<CommonOaidResultInfo> callback) {
        FusionOaidManager.getInstance().work(context, callback);
    }

    /**
     * Pushes the OAID to the monitor proxies only when one is available. Failures are just logged,
     * and null, unsupported or empty results are dropped, so proxies keep whatever OAID they
     * already had. It is called on agreement accept and on every resume, so a later lookup can
     * still supply the value.
     */
    private void trySetOaid(Context context) {
        getOaid(context, new IFusionBusinessCallbackWrap<CommonOaidResultInfo>() {
            @Override
            public void onFail(String code, String msg) {
                FusionLog.d(TAG, "get oaid fail code : " + code + " msg : " + msg);
            }

            @Override
            public void onSuccess(CommonOaidResultInfo data) {
                if (data == null || !data.isSupport() || TextUtils.isEmpty(data.getOaid())) {
                    return;
                }
                ZgMonitorManager.getInstance().setOaid(data.getOaid());
            }
        });
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        // Goes straight to the SDK; this override does not call the base implementation.
        ZgSDk.getInstance().onConfigurationChanged(activity, configuration);
    }

    @Override
    public void onAgreementAccept(Application application) {
        // OAID lookup starts first, then the SDK and the monitors are told the agreement was
        // accepted.
        trySetOaid(application.getApplicationContext());
        ZgSDk.getInstance().onAgreementAccept(application);
        ZgMonitorManager.getInstance().onAgreementAccept(application);
    }

    @Override
    public String getChannelVersion() {
        return ZgSDk.getInstance().getChannelVersion();
    }

    @Override
    public FusionResult<Boolean> isBindPhone() {
        return ZgSDk.getInstance().isBindPhone();
    }

    @Override
    public FusionResult<Boolean> showKefu(Activity activity) {
        return ZgSDk.getInstance().showKefu(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        ZgSDk.getInstance().onGameActivityCreate(activity);
    }

    @Override
    public boolean showExitDialog() {
        return ZgSDk.getInstance().showExitDialog();
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        ZgSDk.getInstance().onGameActivityStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Retried on each resume, because an earlier lookup may have failed or returned no usable
        // OAID.
        trySetOaid(activity.getApplicationContext());
        ZgMonitorManager.getInstance().onResume(activity);
        ZgSDk.getInstance().onGameActivityResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Monitors are paused before the SDK, matching resume, where monitors are also called
        // before the SDK.
        ZgMonitorManager.getInstance().onPause(activity);
        ZgSDk.getInstance().onGameActivityPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        ZgSDk.getInstance().onGameActivityStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        ZgSDk.getInstance().onGameActivityDestroy(activity);
    }

    @Override
    protected Map<String, String> onChannelVerifySuccess(Map<String, String> original, FusionLoginVerifyResult verifyResult) {
        if (verifyResult == null) {
            return super.onChannelVerifySuccess(original, verifyResult);
        }
        Map<String, String> extData = verifyResult.getExt();
        if (extData != null && !extData.isEmpty()) {
            // A missing map or uid becomes an empty string, so the monitors never receive a null
            // uid.
            String uid = original != null ? original.get("uid") : "";
            if (uid == null) uid = "";
            String type = extData.get("type");
            String loginType = getLoginRegisterType(original);
            // Exact, case-sensitive match; Objects.equals also handles a null type without
            // throwing.
            if (Objects.equals("registerAndLogin", type)) {
                ZgMonitorManager.getInstance().collectRegister(loginType, uid);
            }
            ZgMonitorManager.getInstance().collectLogin(loginType, uid);
            return super.onChannelVerifySuccess(original, verifyResult);
        } else {
            return null;
        }
    }

    /**
     * Reads back the login_register_type string written by userInfo2MapData. A missing or
     * non-numeric value leaves type at -1, which maps to "other". Example: "1" parses to 1, which
     * maps to "phone".
     */
    private String getLoginRegisterType(Map<String, String> loginInfo) {
        int type = -1;
        if (loginInfo != null && !loginInfo.isEmpty()) {
            String loginType = loginInfo.get("login_register_type");
            if (loginType != null) {
                try {
                    type = Integer.parseInt(loginType);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return loginType2Str(type);
    }

    @Override
    protected void loginChannel(Activity activity, IFusionBusinessCallbackWrap<Map<String, String>> callbackWrap) {
        // On success the ZgUserInfo is flattened into the string map that onChannelVerifySuccess
        // later reads. Failures go directly to callbackWrap.
        ZgSDk.getInstance().loginWorker(activity).onSuccess(new IFusionSuccessCallback<ZgUserInfo>() {
            @Override
            public void onSuccess(ZgUserInfo data) {
                if (callbackWrap != null) {
                    callbackWrap.onSuccess(userInfo2MapData(data));
                }
            }
        }).onFailed(callbackWrap).work();
    }

    /**
     * Builds the login payload. uid and login_register_type are read again in
     * onChannelVerifySuccess, and game_id comes from the manifest key fusion_zg_game_id. Numeric
     * fields such as age and realNameStatus are stored as strings through String.valueOf.
     */
    private Map<String, String> userInfo2MapData(ZgUserInfo userInfo) {
        Map<String, String> data = new HashMap<>();
        data.put("realNameStatus", String.valueOf(userInfo.getRealNameStatus()));
        data.put("age", String.valueOf(userInfo.getAge()));
        data.put("uid", userInfo.getUserId());
        data.put("time", userInfo.getTimestamp());
        data.put("sign", userInfo.getSign());
        data.put("channel", getChannelName());
        data.put("game_id", FusionManifestUtil.getInstance().getAsString("fusion_zg_game_id"));
        data.put("isVisitors", userInfo.getIsVisitor());
        data.put("login_register_type", String.valueOf(userInfo.getLoginRegisterType()));
        return data;
    }

    @Override
    public void exit(Activity activity, IFusionBusinessCallbackWrap<Void> exitCallback) {
        // Monitors get onExit only after the SDK confirms the exit, and before the caller's
        // callback runs.
        ZgSDk.getInstance().exitWorker(activity).onSuccess(data -> {
            ZgMonitorManager.getInstance().onExit(activity);
            exitCallback.onSuccess(data);
        }).onFailed(exitCallback).work();
    }

    @Override
    public void getRealNameInfo(Activity activity, IFusionBusinessCallbackWrap<ZgRealNameInfo> callbackWrap) {
        // The same wrapper receives both the success and the failure result, so the worker's
        // outcome reaches the caller unchanged.
        ZgSDk.getInstance().realNameInfoWorker(activity).onSuccess(callbackWrap).onFailed(callbackWrap).work();
    }

    @Override
    public void logoutOnUserBanned(IFusionBusinessCallbackWrap<Void> callbackWrap) {
        // Uses the SDK's silent logout worker, which takes no activity, unlike the regular logout
        // below.
        ZgSDk.getInstance().logoutSilentWorker().onSuccess(callbackWrap).onFailed(callbackWrap).work();
    }

    @Override
    public void logout(Activity activity, IFusionBusinessCallbackWrap<Void> callbackWrap) {
        ZgSDk.getInstance().logoutWorker(activity).onSuccess(callbackWrap).onFailed(callbackWrap).work();
    }

    @Override
    public void pay(final Activity activity, CommonPayParamInfo paramInfo, CommonMakeOrderResult orderResult, final IFusionBusinessCallbackWrap<FusionPayResultInfo> callbackWrap) {
        Map<String, String> data = new HashMap<>();
        data.put("product_desc", paramInfo.getProductDesc());
        data.put("product_name", paramInfo.getProductName());
        data.put("product_id", paramInfo.getProductId());
        data.put("buy_num", String.valueOf(paramInfo.getBuyNum()));
        data.put("currency_type", "CNY");
        data.put("total_price", String.valueOf(paramInfo.getTotalPrice()));
        // Channel type is empty here because the pay type is only known from the SDK's pay result
        // in collectPay.
        ZgMonitorManager.getInstance().collectOrderId(activity, orderResult.getOrderId(), "", "CNY", paramInfo.getTotalPrice(), data);
        ZgSDk.getInstance().payWorker(activity, paramInfo, orderResult, getNotifyUrl()).onSuccess(new IFusionSuccessCallback<ZgPayResultInfo>() {
            @Override
            public void onSuccess(ZgPayResultInfo data) {
                collectPay(activity, paramInfo, data);
                FusionPayResultInfo info = new FusionPayResultInfo(data.getOrderId());
                info.setExtData(data.getExtData());
                callbackWrap.onSuccess(info);
            }
        }).onFailed(callbackWrap).work();
    }

    /**
     * Maps the SDK type code to a pay-type label: "0" and "12" each give a fixed label, and any
     * other code gives an empty string. Money is parsed as a float and falls back to 0 when empty
     * or unparsable, e.g. "6.00" gives 6.0 and "abc" gives 0. An equalDate of "1" marks the
     * payment as a first payment.
     */
    private void collectPay(Activity activity, CommonPayParamInfo paramInfo, ZgPayResultInfo result) {
        String type = result.getType();
        String payType = "";
        if ("0".equals(type)) {
            payType = "weixinpay";
        } else if ("12".equals(type)) {
            payType = "alipay";
        }
        float price = 0f;
        String money = result.getMoney();
        try {
            if (!TextUtils.isEmpty(money)) {
                price = Float.parseFloat(money);
            }
        } catch (Throwable e) {
            price = 0f;
            e.printStackTrace();
        }
        boolean isFirst = Objects.equals("1", result.getEqualDate());
        Map<String, String> data = new HashMap<>();
        data.put("product_desc", paramInfo.getProductDesc());
        data.put("product_name", paramInfo.getProductName());
        data.put("product_id", paramInfo.getProductId());
        data.put("buy_num", String.valueOf(paramInfo.getBuyNum()));
        data.put("currency_type", "CNY");
        data.put("total_price", String.valueOf(paramInfo.getTotalPrice()));
        data.put("pay_type", payType);
        ZgMonitorManager.getInstance().collectPay(activity, paramInfo.getProductDesc(), paramInfo.getProductName(), paramInfo.getProductId(), paramInfo.getBuyNum(), result.getOrderId(), payType, "CNY", price, isFirst, data);
    }

    @Override
    public void init(final Activity activity, final IFusionBusinessCallbackWrap<Void> callbackWrap) {
        // Launch is reported to the monitors before the SDK is configured or initialised.
        ZgMonitorManager.getInstance().onLaunchApp(activity);
        // Extra parameters are set before initWorker runs, so they are already held by the SDK
        // when initialisation starts. URLs come from FusionUrlsManager, and the game name and id
        // come from manifest keys.
        Map<String, String> exParams = new HashMap<>();
        exParams.put("hongbao_url", FusionUrlsManager.getInstance().getBaseUrl(2));
        exParams.put("key_wechat_h5_pay_referer", FusionUrlsManager.getInstance().getWechatH5PayReferer());
        exParams.put("user_center_url", FusionUrlsManager.getInstance().getBaseUrl(1));
        exParams.put("key_game_name", FusionManifestUtil.getInstance().getAsString("fusion_zg_game_name"));
        exParams.put("key_fusion_game_id", FusionManifestUtil.getInstance().getAsString("fusion_zg_game_id"));
        exParams.put("key_channel_name", getChannelName());
        exParams.put("key_channel_id", getChannelId());
        ZgSDk.getInstance().setExParams(exParams);
        ZgSDk.getInstance().initWorker(activity).onSuccess(callbackWrap).onFailed(callbackWrap).work();
    }

    @Override
    public void submitData(Activity activity, FusionSubmitDataInfo submitDataInfo, String user_id) {
        // Role data goes to both the SDK's submit manager and the monitors. The submit data type
        // is passed as the monitor's level-event type.
        ZgSubmitDataManager.getInstance().submitData(submitDataInfo, user_id);
        ZgMonitorManager.getInstance().collectLevel(
                activity,
                submitDataInfo.getDataType(),
                user_id,
                submitDataInfo.getRoleId(),
                submitDataInfo.getRoleName(),
                submitDataInfo.getServerId(),
                submitDataInfo.getServerName(),
                submitDataInfo.getRoleLevel(),
                submitDataInfo.getRoleCreateTime()
        );
    }

    /**
     * Codes 0 to 3 map to fixed login labels. The -1 left by a failed parse, and any other code,
     * become "other".
     */
    private String loginType2Str(int type) {
        String loginType;
        switch (type) {
            case 0:
                loginType = "account";
                break;
            case 1:
                loginType = "phone";
                break;
            case 2:
                loginType = "quick_auth";
                break;
            case 3:
                loginType = "weixin";
                break;
            default:
                loginType = "other";
                break;
        }
        return loginType;
    }

    @Override
    public Map<String, String> getMakeOrderExtParamInfo(CommonPayParamInfo paramInfo) {
        return null;
    }

    /**
     * Subclasses return the full notify URL; Zg builds it on getBaseNotifyUrl.
     */
    protected abstract String getNotifyUrl();

}
