/*
 * Drives one payment through ZgPayActivity and turns its events into a single success or failure
 * for this worker. workSafely registers for activity resumes and pay-activity callbacks, then
 * launches the pay page. Callbacks are matched to this instance by payUrl. A finish event starts
 * polling the order status alongside a 5000 ms timer that reports cancel, while cancel and failure
 * events report at once. Every terminal dispatch and disposal runs release, which clears the
 * timer, disposes the pending order check and drops both registrations.
 */
package com.zg.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.bean.order.FusionCheckOrderResult;
import com.zg.common.base.business.worker.FusionBaseDisposableBusinessWorker;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.error.pay.CommonPayErrorList;
import com.zg.common.base.global.FusionGlobalLifecycleManager;
import com.zg.common.base.pay.FusionPayActivityNotifyManager;
import com.zg.common.base.pay.IFusionPayActivityCallback;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionWork;
import com.zg.common.base.work.helper.ThreadTransform;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.fusion.work.base.worker.IFusionWorker;
import com.zg.sdk.ZgSDk;
import com.zg.sdk.bean.pay.ZgPayResultInfo;
import com.zg.sdk.error.pay.ZgPayErrorList;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ZgPayHelper extends FusionBaseDisposableBusinessWorker<ZgPayResultInfo> implements FusionGlobalLifecycleManager.IOnActivityResumeListener, IFusionPayActivityCallback {

    public static final String TAG = "ZgPayHelper";

    /**
     * Milliseconds from the finish event until checkOrderTimeout reports cancel, unless polling
     * settles the order first.
     */
    private static final int CHECK_ORDER_LOOP_TIMEOUT = 5000;

    private final Activity activity;

    private final String orderId;
    private final String cpOrderId;
    private final String payUrl;

    /**
     * The order-status request currently running; each poll replaces it, and release disposes it.
     */
    private IFusionDisposable checkOrderWorker;

    /**
     * Main-looper handler that holds only the timeout callback, so
     * removeCallbacksAndMessages(null) in release clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ZgPayHelper(Activity activity, String orderId, String cpOrderId, String payUrl) {
        this.activity = activity;
        this.orderId = orderId;
        this.cpOrderId = cpOrderId;
        this.payUrl = payUrl;
    }


    @Override
    public void workSafely() {
        // Calling release first means a repeated start leaves no duplicate registration or stale
        // timer from an earlier run. Both registrations come before the launch so the new page's
        // enter, finish and cancel events are not missed.
        release();
        FusionGlobalLifecycleManager.getInstance().registerOnResumeListener(this);
        FusionPayActivityNotifyManager.getInstance().registerPayActivityCallback(this);
        ZgPayActivity.start(activity, payUrl, orderId, cpOrderId);
    }

    private void release() {
        // Removing the pending timeout first keeps it from reporting cancel after a result has
        // already been dispatched.
        handler.removeCallbacksAndMessages(null);
        IFusionDisposable w = checkOrderWorker;
        if (w != null) {
            w.dispose();
        }
        FusionGlobalLifecycleManager.getInstance().unRegisterOnResumeListener(this);
        FusionPayActivityNotifyManager.getInstance().unRegisterPayActivityCallback(this);
    }

    @Override
    protected void dispatchSuccess(ZgPayResultInfo data) {
        super.dispatchSuccess(data);
        release();
    }

    private void dispatchFailed(ErrorBean errorBean) {
        // A null error falls back to ERROR_UN_KNOWN, so the failure path gets a code and message.
        if (errorBean == null)
            errorBean = ZgPayErrorList.ERROR_UN_KNOWN;
        dispatchFailed(errorBean.getCode(), errorBean.getMsg());
    }

    @Override
    protected void dispatchFailed(String code, String msg) {
        super.dispatchFailed(code, msg);
        release();
    }

    @Override
    protected void disposeOnce() {
        super.disposeOnce();
        release();
    }

    // 下面是支付 Activity 事件同步

    private boolean enterSuccess = false;

    @Override
    public void onResume(Activity activity) {
        // Only the Activity that started the payment counts; resumes of any other Activity are
        // ignored.
        if (activity != this.activity)
            return;
        if (enterSuccess)
            return;
        // 没有接收到对应 payUrl 的 enter 事件，这里重新拉起下。
        ZgPayActivity.start(activity, payUrl, orderId, cpOrderId);
    }

    @Override
    public void onEnter(String payUrl) {
        if (!myPayUrl(payUrl))
            return;
        // Once the page confirms it opened, resume events are no longer needed, so the resume
        // listener is dropped and onResume stops relaunching.
        enterSuccess = true;
        FusionGlobalLifecycleManager.getInstance().unRegisterOnResumeListener(this);
    }

    @Override
    public void onFinish(String payUrl, String payWay) {
        if (!myPayUrl(payUrl))
            return;
        if (isDisposed()) {
            // 已经注销了
            return;
        }
        // Polling starts only for a finish event of this helper's own payUrl while the helper is
        // not disposed.
        checkOrderWithTimeout(payWay);
    }

    private void checkOrderWithTimeout(String payWay) {
        // The timer is posted before the first query, so a poll that keeps returning unNotify ends
        // in a cancel after 5000 ms. If a result arrives first, release removes the timer.
        handler.postDelayed(this::checkOrderTimeout, CHECK_ORDER_LOOP_TIMEOUT);
        loopCheckOrder(payWay);
    }

    private void loopCheckOrder(String payWay) {
        if (isDisposed()) {
            return;
        }
        // Disposing the previous request keeps at most one order check running per helper.
        IFusionDisposable w = checkOrderWorker;
        if (w != null) {
            w.dispose();
        }
        // requireNonNull throws NullPointerException here when the SDK has no check-order mapper.
        IFusionFunction<Map<String, String>, IFusionWorker<FusionBaseResponse<FusionCheckOrderResult>>> checkOrderWorkerMapper =
                Objects.requireNonNull(ZgSDk.getInstance().getCheckOrderWorkerMapper());
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        map.put("cp_order_id", cpOrderId);
        // The source emits the two ids once and the mapper turns them into the request. The map
        // step then turns a non-success response or a null body into FusionCommonError, so both
        // reach the error handler.
        checkOrderWorker = FusionWork.<Map<String, String>>create(dispatcher -> {
            dispatcher.dispatch(map);
            dispatcher.finish();
        })
                .flatMap(checkOrderWorkerMapper)
                .<FusionCheckOrderResult>map(data -> {
                    if (!data.isSuccess()) {
                        ErrorBean errorBean = CommonPayErrorList.parseCheckOrderError(data.getCode(), data.getMsg());
                        throw new FusionCommonError(errorBean);
                    }
                    FusionCheckOrderResult result = data.getData();
                    if (result == null)
                        throw new FusionCommonError(ZgPayErrorList.ERROR_PAY_CHECK_ORDER_RETURN_NULL_DATA);
                    return result;
                })
                .transform(new ThreadTransform<>())
                .work(result -> {
                    // The reported step depends on payWay: alipay and wechat_pay each have their
                    // own report, and any other value reports nothing before the result is built.
                    if (result.paySuccess()) {
                        if (Objects.equals(payWay, "alipay")) {
                            FusionReportStepManager.getInstance().dispatchAliPaySuc();
                        } else {
                            if (Objects.equals(payWay, "wechat_pay")) {
                                FusionReportStepManager.getInstance().dispatchWechatPaySuc();
                            }
                        }
                        ZgPayResultInfo chargeResult = new ZgPayResultInfo();
                        // The result carries cpOrderId, not the orderId sent in the query.
                        chargeResult.setOrderId(cpOrderId);
                        chargeResult.setAmount(result.getAmount());
                        chargeResult.setType(result.getType());
                        chargeResult.setEqualDate(result.getEqualDate());
                        chargeResult.setMoney(result.getMoney());
                        dispatchSuccess(chargeResult);
                        return;
                    }

                    // An unNotify state means the order is not settled yet. The query is reissued
                    // straight away with no delay, and repeats until another state, an error or
                    // the timeout ends the loop.
                    if (result.unNotify()) {
                        loopCheckOrder(payWay);
                        return;
                    }

                    // Any other state is a failure, mapped to an error by CommonPayErrorList.
                    dispatchFailed(CommonPayErrorList.parseCheckOrderState(result.getState()));
                }, e -> {
                    FusionLog.Ex(TAG, e);
                    dispatchFailed(FusionThrowableErrorParse.parseError(e));
                });
    }

    private void checkOrderTimeout() {
        // A timeout is reported as a cancel, with ERROR_PAY_CANCEL.
        dispatchCancel();
    }

    @Override
    public void onCancel(String payUrl) {
        if (!myPayUrl(payUrl))
            return;
        if (isDisposed()) {
            // 已经注销了
            return;
        }
        dispatchCancel();
    }

    @Override
    public void onPayFailed(String payUrl, String code, String msg) {
        if (!myPayUrl(payUrl))
            return;
        dispatchFailed(code, msg);
    }

    private void dispatchCancel() {
        ErrorBean errorBean = ZgPayErrorList.ERROR_PAY_CANCEL;
        dispatchFailed(errorBean.getCode(), errorBean.getMsg());
    }

    /**
     * Events are routed by payUrl equality, so helpers for other pay pages ignore each other's
     * events; Objects.equals also treats two nulls as a match.
     */
    private boolean myPayUrl(String payUrl) {
        return Objects.equals(this.payUrl, payUrl);
    }
}
