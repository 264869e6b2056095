/*
 * Runs one payment at a time for the current channel. pay validates the input, asks the server to
 * make an order, and then either pays through the channel's own pay method or, when the order says
 * cut pay, fetches a cut pay URL and hands it to a FusionCutPayHelper. Both paths end in
 * dispatchPaySuccess or dispatchPayFailed. These clear the in-progress flag, hand the result to
 * the stored listener once and dispose the order worker. The singleton also holds an optional
 * proxy that builds the kefu dialog.
 */
package com.zg.fusion.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.bean.pay.FusionPayResultInfo;
import com.zg.fusion.channel.FusionChannelManager;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.error.pay.FusionPayErrorList;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.init.FusionUrlsManager;
import com.zg.fusion.pay.cut.FusionCutPayHelper;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;

import java.util.HashMap;
import java.util.Map;

public class FusionPayManager {

    private static final String TAG = "FusionPayManager";

    private FusionPayManager() {

    }

    /**
     * Holder idiom: the instance is created on the first call, and JVM class initialization makes
     * that creation thread safe.
     */
    public static FusionPayManager getInstance() {
        return Holder.instance;
    }

    private static final class Holder {

        private Holder() {}

        private static final FusionPayManager instance = new FusionPayManager();
    }

    /**
     * Set only after validation passes and cleared only by the two dispatch methods. While it is
     * set, any new pay call fails with ERROR_PAY_ALREADY_IN_PROGRESS and leaves the running pay
     * untouched. It is volatile so that reads on other threads see the latest write.
     */
    private volatile boolean payInProgress = false;

    /**
     * Handle of the current make-order chain; it is disposed before a new chain starts and after
     * each final result.
     */
    private IFusionDisposable work;

    private IFusionBusinessCallbackWrap<FusionPayResultInfo> listener;

    private IFusionKefuDialogProxy kefuDialogProxy;

    private FusionCutPayHelper cutPayHelper;

    public void pay(Activity act, final CommonPayParamInfo payParamInfo, final String accountId,
                                 IFusionBusinessCallbackWrap<FusionPayResultInfo> payListener) {
        logD("pay start with act : " + act + " info : " + payParamInfo);
        // This rejection goes straight to payListener and does not touch the stored listener, so
        // the running pay still gets its own result.
        if (payInProgress) {
            logD("pay failed : pay already in progress");
            ErrorBean errorBean = FusionPayErrorList.ERROR_PAY_ALREADY_IN_PROGRESS;
            if (payListener != null) {
                payListener.onFail(errorBean.getCode(), errorBean.getMsg());
            }
            return;
        }
        ErrorBean errorBean = checkPayParamInfoError(payParamInfo, accountId);
        if (errorBean != null) {
            logD("pay failed : pay param illegal error : " + errorBean);
            if (payListener != null) {
                payListener.onFail(errorBean.getCode(), errorBean.getMsg());
            }
            return;
        }
        FusionReportStepManager.getInstance().dispatchSdkStartPay();
        payInProgress = true;
        listener = payListener;
        // Disposes any chain left from a previous pay before the handle is replaced.
        if (work != null) {
            work.dispose();
        }

        final IFusionChannel channel = FusionChannelManager.getInstance().getChannel();
        final String channelName = channel.getChannelName();
        final String channelVersion = channel.getChannelVersion();
        work = FusionWorkApi.getMakeOrderWorker(channelName, channelVersion,
                createRequestMap(payParamInfo, accountId, channel))
                .map(baseResult -> {
                    // A non-null error parsed from the server result is thrown as
                    // FusionCommonError, so the error callback below reports it instead of the
                    // order data.
                    ErrorBean orderError = FusionPayErrorList.parseMakeOrderResultInfo(baseResult);
                    if (orderError != null) {
                        throw new FusionCommonError(orderError);
                    }
                    return baseResult.getData();
                })
                .flatMap(result -> {
                    // A cut pay order needs an extra request for the pay URL, passing the
                    // FusionUrlsManager base URL joined with the notify script name. Other orders
                    // pass through paired with an empty string, which the final step never reads.
                    if (result.isCutPay()) {
                        return FusionWorkApi.getGetCutPayUrlWorker(channelName, channelVersion, payParamInfo, result, accountId,
                                FusionUrlsManager.getInstance().getBaseUrl(3) + "zhengu_notify.php")
                                .map(s -> new Pair<>(result, s));
                    } else {
                        return FusionWork.create(dispatcher -> {
                            dispatcher.dispatch(new Pair<>(result, ""));
                            dispatcher.finish();
                        });
                    }
                })
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(pair -> {
                    final CommonMakeOrderResult result = pair.first;
                    if (result.isCutPay()) {
                        String fusionOrderId = result.getOrderId();
                        String cpOrderId = payParamInfo.getOrderId();
                        cutPay(act, pair.second, fusionOrderId, cpOrderId);
                    } else {
                        channel.pay(act, payParamInfo, result, new IFusionBusinessCallbackWrap<FusionPayResultInfo>() {
                            @Override
                            public void onSuccess(FusionPayResultInfo payResultInfo) {
                                dispatchPaySuccess(payResultInfo);
                            }

                            @Override
                            public void onFail(String errorCode, String errorMsg) {
                                dispatchPayFailed(errorCode, errorMsg);
                            }
                        });
                    }
                }, e -> {
                    // Any failure in order making or URL fetching is parsed into an ErrorBean; if
                    // the parse gives null, dispatchPayFailed falls back to ERROR_PAY_UNKNOWN.
                    FusionLog.Ex(TAG, e);
                    dispatchPayFailed(FusionThrowableErrorParse.parseError(e));
                });
    }

    private void cutPay(Activity act, String cutUrl, String fusionOrderId, String cpOrderId) {
        // Destroys any helper left from a previous cut pay before a new one is built. Both
        // outcomes release the helper before dispatching, so no helper outlives its pay.
        tryReleaseCutPayHelper();
        getCutPayHelper(act, cutUrl, fusionOrderId, cpOrderId).cutPay(new IFusionBusinessCallbackWrap<FusionPayResultInfo>() {
            @Override
            public void onSuccess(FusionPayResultInfo payResultInfo) {
                tryReleaseCutPayHelper();
                dispatchPaySuccess(payResultInfo);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                tryReleaseCutPayHelper();
                dispatchPayFailed(errorCode, errorMsg);
            }
        });
    }

    private void tryReleaseCutPayHelper() {
        if (cutPayHelper != null) {
            cutPayHelper.destroy();
            cutPayHelper = null;
        }
    }

    /**
     * Replaces the held helper and destroys any existing one first, so only one helper is held at
     * a time.
     */
    private FusionCutPayHelper getCutPayHelper(Activity act, String cutUrl, String fusionOrderId, String cpOrderId) {
        if (cutPayHelper != null) {
            cutPayHelper.destroy();
        }
        cutPayHelper = new FusionCutPayHelper(act, cutUrl, fusionOrderId, cpOrderId);
        return cutPayHelper;
    }

    /**
     * Returns the first failing check in this order, or null when all pass. Example: a null
     * callback URL together with an empty account id reports only the callback URL error, and a
     * total price of 0 fails the last check.
     */
    private ErrorBean checkPayParamInfoError(CommonPayParamInfo info, String accountId) {
        if (info == null) {
            return FusionPayErrorList.ERROR_PAY_PARAMS_NULL;
        }
        if (TextUtils.isEmpty(info.getCallBackUrl())) {
            return FusionPayErrorList.ERROR_PARAMS_ERROR_EMPTY_CALLBACK_URL;
        }
        if (TextUtils.isEmpty(accountId)) {
            return FusionPayErrorList.ERROR_PARAMS_ERROR_EMPTY_USER_ID;
        }
        if (TextUtils.isEmpty(info.getServerId())) {
            return FusionPayErrorList.ERROR_PARAMS_ERROR_EMPTY_SERVER_ID;
        }
        if (TextUtils.isEmpty(info.getServerName())) {
            return FusionPayErrorList.ERROR_PARAMS_ERROR_EMPTY_SERVER_NAME;
        }
        if (TextUtils.isEmpty(info.getRoleId())) {
            return FusionPayErrorList.ERROR_PARAMS_ERROR_EMPTY_ROLE_ID;
        }
        if (TextUtils.isEmpty(info.getRoleName())) {
            return FusionPayErrorList.ERROR_PARAMS_ERROR_EMPTY_ROLE_NAME;
        }
        if (info.getTotalPrice() < 1) {
            return FusionPayErrorList.ERROR_PARAMS_ERROR_EMPTY_AMOUNT;
        }
        return null;
    }

    /**
     * Builds the make-order form fields. ext is sent only when the channel returns a non-empty
     * map, encoded as JSON. Role level and price are sent as decimal strings, so a price of 600
     * becomes 600.
     */
    private Map<String, String> createRequestMap(CommonPayParamInfo paramInfo, String accountId, IFusionChannel channel) {
        Map<String, String> map = new HashMap<>();
        Map<String, String> ext = channel.getMakeOrderExtParamInfo(paramInfo);
        if (ext != null && !ext.isEmpty()) {
            map.put("ext", FusionGsonUtil.toJson(ext));
        }
        map.put("user_id", accountId);
        map.put("server_id", paramInfo.getServerId());
        map.put("server_name", paramInfo.getServerName());
        map.put("role_id", paramInfo.getRoleId());
        map.put("role_name", paramInfo.getRoleName());
        map.put("role_level", String.valueOf(paramInfo.getRoleLevel()));
        map.put("amount", String.valueOf(paramInfo.getTotalPrice()));
        map.put("notify_url", paramInfo.getCallBackUrl());
        map.put("callback_info", paramInfo.getExtension());
        map.put("cp_product_id", paramInfo.getProductId());
        return map;
    }

    private void dispatchPayFailed(ErrorBean errorBean) {
        if (errorBean == null) {
            errorBean = FusionPayErrorList.ERROR_PAY_UNKNOWN;
        }
        dispatchPayFailed(errorBean.getCode(), errorBean.getMsg());
    }

    /**
     * The flag and the listener are cleared before the callback runs. The listener is therefore
     * reached at most once even if both dispatch methods run, and a pay started from inside the
     * callback is not rejected.
     */
    private void dispatchPayFailed(String code, String msg) {
        payInProgress = false;
        IFusionBusinessCallbackWrap<FusionPayResultInfo> localListener = listener;
        listener = null;
        if (localListener != null) {
            localListener.onFail(code, msg);
        }
        if (work != null) {
            work.dispose();
        }
    }

    /**
     * Mirror of dispatchPayFailed for success, with the same clearing order.
     */
    private void dispatchPaySuccess(FusionPayResultInfo info) {
        payInProgress = false;
        IFusionBusinessCallbackWrap<FusionPayResultInfo> localListener = listener;
        listener = null;
        if (localListener != null) {
            localListener.onSuccess(info);
        }
        if (work != null) {
            work.dispose();
        }
    }

    /**
     * Returns null when no proxy has been set with setKefuDialogProxy.
     */
    public Dialog getHelperDialog(Context context) {
        if (kefuDialogProxy != null) {
            return kefuDialogProxy.getKefuDialog(context);
        }
        return null;
    }

    public void setKefuDialogProxy(IFusionKefuDialogProxy kefuProxy) {
        kefuDialogProxy = kefuProxy;
    }

    private void logD(String detail) {
        FusionLog.d(TAG, detail);
    }
}
