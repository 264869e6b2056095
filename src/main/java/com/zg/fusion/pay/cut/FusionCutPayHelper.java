/*
 * Drives one external pay attempt and reports one outcome to a listener. cutPay resets state,
 * registers for resume events and pay-screen callbacks, then opens FusionCutPayActivity; callbacks
 * are matched to this attempt by pay URL. onEnter marks the screen as entered, onFinish starts a
 * timeout and polls the order state on io with results on main, and onCancel and onPayFailed fail
 * at once. Every dispatch calls destroy first, which clears handler tasks, disposes the poll,
 * unregisters both listeners and drops the listener, so later results of the same attempt find no
 * listener.
 */
package com.zg.fusion.pay.cut;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.order.FusionCheckOrderResult;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.error.pay.CommonPayErrorList;
import com.zg.common.base.global.FusionGlobalLifecycleManager;
import com.zg.common.base.pay.FusionPayActivityNotifyManager;
import com.zg.common.base.pay.IFusionPayActivityCallback;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.bean.pay.FusionPayResultInfo;
import com.zg.fusion.channel.FusionChannelManager;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.error.pay.FusionPayErrorList;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FusionCutPayHelper implements IFusionPayActivityCallback, FusionGlobalLifecycleManager.IOnActivityResumeListener {
    public static final String TAG = "FusionCutPayHelper";
    /**
     * Total wait in milliseconds, 3 * 1000 = 3000, from onFinish until the attempt fails as
     * canceled; it is one deadline for the whole loop, not a delay between polls.
     */
    private static final int CHECK_ORDER_LOOP_TIMEOUT = 3 * 1000;
    private final Activity activity;
    private final String payUrl;
    private final String fusionOrderId;
    private final String cpOrderId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once the pay screen reports entry; while false, each resume of the launching activity
     * opens the pay screen again.
     */
    private boolean enterSuccess = false;
    private IFusionDisposable checkOrderWorker;

    public FusionCutPayHelper(Activity activity, String payUrl, String fusionOrderId, String cpOrderId) {
        this.activity = activity;
        this.payUrl = payUrl;
        this.fusionOrderId = fusionOrderId;
        this.cpOrderId = cpOrderId;
    }

    private IFusionBusinessCallbackWrap<FusionPayResultInfo> listener;

    public void cutPay(IFusionBusinessCallbackWrap<FusionPayResultInfo> listener) {
        // Clears any earlier attempt first, so its timeout, poll or listener cannot report into
        // this new one.
        destroy();

        this.listener = listener;
        this.enterSuccess = false;

        FusionGlobalLifecycleManager.getInstance().registerOnResumeListener(this);
        registerPayActivityCallback();
        FusionCutPayActivity.start(activity, payUrl, fusionOrderId, cpOrderId);
    }

    public void destroy() {
        // Passing null removes every pending task on this handler, including the timeout posted by
        // checkOrderWithTimeout.
        handler.removeCallbacksAndMessages(null);
        if (checkOrderWorker != null) {
            checkOrderWorker.dispose();
        }
        FusionGlobalLifecycleManager.getInstance().unRegisterOnResumeListener(this);
        unRegisterPayActivityCallback();
        // Dropping the listener makes each dispatch one-shot, because the dispatch methods read
        // the field before calling destroy.
        listener = null;
    }

    @Override
    public void onEnter(String msg_res) {
        if (!myPayUrl(msg_res)) {
            return;
        }
        this.enterSuccess = true;

        // Once entry is reported, resume events are no longer needed to relaunch the screen, so
        // that listener is removed early.
        FusionGlobalLifecycleManager.getInstance().unRegisterOnResumeListener(this);
    }

    @Override
    public void onFinish(String msg_res, String responseUrl) {
        if (!myPayUrl(msg_res)) {
            return;
        }
        checkOrderWithTimeout();
    }

    @Override
    public void onCancel(String msg_res) {
        if (!myPayUrl(msg_res)) {
            return;
        }
        dispatchFailed(FusionPayErrorList.ERROR_PAY_CANCELED);
    }

    @Override
    public void onPayFailed(String msg_res, String errorCode, String errorMsg) {
        if (!myPayUrl(msg_res)) {
            return;
        }
        dispatchFailed(errorCode, errorMsg);
    }

    private void checkOrderWithTimeout() {
        // The timeout is posted before the first poll; if polling still reports unNotify after
        // 3000 ms, checkOrderTimeout fails with ERROR_PAY_CANCELED and its destroy disposes the
        // running poll.
        handler.postDelayed(this::checkOrderTimeout, CHECK_ORDER_LOOP_TIMEOUT);
        loopCheckOrder();
    }

    private void loopCheckOrder() {
        IFusionChannel channel = FusionChannelManager.getInstance().getChannel();
        String channelName = channel.getChannelName();
        String channelVersion = channel.getChannelVersion();

        Map<String, String> param = new HashMap<>();
        param.put("order_id", fusionOrderId);
        param.put("cp_order_id", cpOrderId);

        // Each poll replaces the previous worker, so at most one check-order request is held at a
        // time.
        if (checkOrderWorker != null) {
            checkOrderWorker.dispose();
        }

        checkOrderWorker = FusionWorkApi.getCheckOrderStateWorker(channelName, channelVersion, param)
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(fusionBaseResponse -> {
                    if (!fusionBaseResponse.isSuccess()) {
                        dispatchFailed(CommonPayErrorList.parseCheckOrderError(fusionBaseResponse.getCode(), fusionBaseResponse.getMsg()));
                        return;
                    }

                    FusionCheckOrderResult data = fusionBaseResponse.getData();
                    if (data == null) {
                        dispatchFailed(FusionPayErrorList.ERROR_PAY_CHECK_ORDER_RETURN_NULL_DATA);
                        return;
                    }

                    if (data.paySuccess()) {
                        FusionPayResultInfo payResultInfo = new FusionPayResultInfo(cpOrderId);

                        dispatchSuccess(payResultInfo);
                        return;
                    }

                    // unNotify means the state is not final yet, so the next request goes out at
                    // once from this callback; only the handler timeout stops this loop.
                    if (data.unNotify()) {
                        loopCheckOrder();
                        return;
                    }

                    // Any other state is turned into its pay error by
                    // CommonPayErrorList.parseCheckOrderState.
                    dispatchFailed(CommonPayErrorList.parseCheckOrderState(data.getState()));
                }, e -> {
                    FusionLog.Ex(TAG, e);

                    dispatchFailed(FusionThrowableErrorParse.parseError(e));
                });
    }

    private void checkOrderTimeout() {
        dispatchFailed(FusionPayErrorList.ERROR_PAY_CANCELED);
    }

    /**
     * Callbacks whose URL differs from this helper's are ignored; Objects.equals also treats two
     * null URLs as a match.
     */
    private boolean myPayUrl(String stringExtra) {
        return Objects.equals(this.payUrl, stringExtra);
    }

    private void registerPayActivityCallback() {
        FusionPayActivityNotifyManager.getInstance().registerPayActivityCallback(this);
    }

    private void unRegisterPayActivityCallback() {
        FusionPayActivityNotifyManager.getInstance().unRegisterPayActivityCallback(this);
    }

    private void dispatchSuccess(FusionPayResultInfo resultInfo) {
        // The listener is captured before destroy nulls the field, so the caller is notified only
        // after all cleanup is done.
        IFusionBusinessCallbackWrap<FusionPayResultInfo> listener = this.listener;
        destroy();

        if (listener != null) {
            listener.onSuccess(resultInfo);
        }
    }

    private void dispatchFailed(ErrorBean errorInfo) {
        // A null ErrorBean becomes ERROR_PAY_UNKNOWN so the listener always receives a code and
        // message.
        if (errorInfo == null) {
            errorInfo = FusionPayErrorList.ERROR_PAY_UNKNOWN;
        }
        dispatchFailed(errorInfo.getCode(), errorInfo.getMsg());
    }

    private void dispatchFailed(String code, String msg) {
        IFusionBusinessCallbackWrap<FusionPayResultInfo> listener = this.listener;
        destroy();

        if (listener != null) {
            listener.onFail(code, msg);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Only the activity that started this attempt counts; if it resumes before the pay screen
        // reported entry, the screen is launched again with the same order data.
        if (activity != this.activity) return;

        if (enterSuccess) return;

        FusionCutPayActivity.start(activity, payUrl, fusionOrderId, cpOrderId);
    }
}
