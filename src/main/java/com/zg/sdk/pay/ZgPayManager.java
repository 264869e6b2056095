/*
 * Runs one payment at a time through a chain of checks that ends in the pay page. pay rejects a
 * call while payInProgress is set or when parameters are invalid; otherwise it stores the callback
 * and builds a work chain. The chain runs charge check, real-name, amount and under-age limits,
 * pay URL creation, and finally ZgPayHelper. It lives in workContainer. dispatchSuccess and
 * dispatchFail clear the flag, dispose the container through release and notify the stored
 * callback, all under payLock.
 */
package com.zg.sdk.pay;

import android.app.Activity;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionDisposedWorkGuide;
import com.zg.common.base.work.FusionWork;
import com.zg.common.base.work.helper.ThreadTransform;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.dispose.IFusionDisposableContainer;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.worker.IFusionWorker;
import com.zg.sdk.bean.pay.ZgChargeAmountLimitConfig;
import com.zg.sdk.bean.pay.ZgChargeUnderAgeLimitConfig;
import com.zg.sdk.bean.pay.ZgPayResultInfo;
import com.zg.sdk.error.pay.ZgPayErrorList;
import com.zg.sdk.http.api.ZgWorkApi;
import com.zg.sdk.pay.limit.amount.ChargeAmountLimitHelper;
import com.zg.sdk.pay.limit.realname.ChargeRealNameLimitWorker;
import com.zg.sdk.pay.limit.underage.ChargeUnderAgeLimitHelper;

public class ZgPayManager {

    private static final String TAG = "ZgPayManager";

    private ZgPayManager() {
        payInProgress = false;
    }

    /**
     * Set under payLock when a payment is accepted; cleared by release and by both dispatch paths.
     */
    private volatile boolean payInProgress;
    private final Object payLock = new Object();
    private IFusionDisposableContainer workContainer;
    /**
     * Callback of the payment in progress; a rejected call does not replace it.
     */
    private IFusionBusinessCallbackWrap<ZgPayResultInfo> callback;

    public void pay(Activity activity, CommonPayParamInfo cpPayInfo, CommonMakeOrderResult orderInfo, String subUserId, String payBaseUrl, String notifyUrl, IFusionBusinessCallbackWrap<ZgPayResultInfo> cb) {
        synchronized (payLock) {
            // A second call while one runs fails only its own callback with
            // ERROR_PAY_ALREADY_IN_PROGRESS; the running payment and its stored callback are
            // untouched.
            if (payInProgress) {
                if (cb != null) {
                    ErrorBean errorBean = ZgPayErrorList.ERROR_PAY_ALREADY_IN_PROGRESS;
                    cb.onFail(errorBean.getCode(), errorBean.getMsg());
                }
                return;
            }

            ErrorBean errorBean = ZgPayErrorList.checkPayParamInfoError(cpPayInfo, subUserId);
            if (errorBean != null) {
                logD("pay failed : pay param illegal error : " + errorBean);
                if (cb != null)
                    cb.onFail(errorBean.getCode(), errorBean.getMsg());
                return;
            }

            // The callback and flag are set only after validation passes, so a rejected call
            // leaves no state behind.
            callback = cb;
            payInProgress = true;
        }

        // Any container left from an earlier run is disposed before a new one is made, so its
        // remaining work is stopped before this payment starts.
        IFusionDisposableContainer container = workContainer;
        if (container != null) {
            container.dispose();
            workContainer = null;
        }

        workContainer = FusionWork.getInstance().getWorkClient().newNormalDisposeContainer();

        // When parseChargeCheckResult returns an error, the charge-check response becomes
        // FusionCommonError. Otherwise its data object flows through all three limit steps; each
        // reads its own config from it and passes it on unchanged. The pay URL request follows
        // reportOn(io) and the pay step follows reportOn(main). A failure at any step skips the
        // rest and reaches dispatchFail. The whole chain goes into the new container, so release
        // can dispose it in one call.
        addWork(ZgWorkApi.getChargeCheckWorker(subUserId, String.valueOf(cpPayInfo.getTotalPrice()))
                .map(baseResponse -> {
                    ErrorBean errorBean = ZgPayErrorList.parseChargeCheckResult(baseResponse);
                    if (errorBean != null) {
                        throw new FusionCommonError(errorBean);
                    } else {
                        return baseResponse.getData();
                    }
                })
                .transform(new ThreadTransform<>())
                .flatMap(data -> getChargeRealNameLimitWorkerFlow(activity, subUserId, data.getChargeRealNameConfig(), data))
                .flatMap(data -> getChargeAmountLimitWorkerFlow(activity, data.getChargeAmountLimitConfig(), data))
                .flatMap(data -> getChargeUnderAgeLimitFlow(activity, data.getChargeUnderageConfig(), data))
                .reportOn(IFusionSchedulers.io)
                .flatMap(data -> ZgWorkApi.getCreatePayUrlWorker(cpPayInfo, orderInfo, subUserId, payBaseUrl, notifyUrl))
                .reportOn(IFusionSchedulers.main)
                .flatMap(payUrl -> getPayWorkFlow(activity, orderInfo.getOrderId(), cpPayInfo.getOrderId(), payUrl))
                .work(this::dispatchSuccess, this::dispatchFail));
    }


    /**
     * Wraps ChargeRealNameLimitWorker as a one-shot worker. Its success value is ignored and data
     * is emitted in its place. Its failure becomes FusionCommonError with the same code and
     * message.
     */
    private <T> IFusionWorker<T> getChargeRealNameLimitWorkerFlow(Activity activity, String subUserId, int chargeRealNameConfig, T data) {
        return FusionWork.create(new FusionDisposedWorkGuide<T>() {
            private ChargeRealNameLimitWorker realNameLimitWorker;

            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super T> dispatcher) throws Throwable {
                // The isDisposed checks here and in both callbacks keep a disposed step from
                // starting or from reporting late.
                if (isDisposed())
                    return;
                realNameLimitWorker = new ChargeRealNameLimitWorker(activity, subUserId, chargeRealNameConfig);
                realNameLimitWorker.onSuccess(ignored -> {
                    if (isDisposed())
                        return;
                    dispatcher.dispatch(data);
                    dispatcher.finish();
                }).onFailed((code, msg) -> {
                    if (isDisposed())
                        return;
                    dispatcher.error(new FusionCommonError(code, msg));
                }).work();
            }

            @Override
            public void dispose() {
                // Disposing the step also disposes the helper it started, if any, so that helper's
                // own work stops too.
                super.dispose();
                ChargeRealNameLimitWorker w = realNameLimitWorker;
                if (w != null)
                    w.dispose();
            }
        });
    }

    /**
     * Same pattern as the real-name step, driven by the amount limit config.
     */
    private <T> IFusionWorker<T> getChargeAmountLimitWorkerFlow(Activity activity, ZgChargeAmountLimitConfig amountLimitConfig, T data) {
        return FusionWork.create(new FusionDisposedWorkGuide<T>() {
            private ChargeAmountLimitHelper amountLimitHelper;

            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super T> dispatcher) throws Throwable {
                if (isDisposed())
                    return;
                amountLimitHelper = new ChargeAmountLimitHelper(activity, amountLimitConfig);
                amountLimitHelper.onSuccess(ignored -> {
                    if (isDisposed())
                        return;
                    dispatcher.dispatch(data);
                    dispatcher.finish();
                }).onFailed((code, msg) -> {
                    if (isDisposed())
                        return;
                    dispatcher.error(new FusionCommonError(code, msg));
                }).work();
            }

            @Override
            public void dispose() {
                super.dispose();
                ChargeAmountLimitHelper w = amountLimitHelper;
                if (w != null)
                    w.dispose();
            }
        });
    }

    /**
     * Same pattern again, for the under-age limit; it is the last check before the pay URL is
     * created.
     */
    private <T> IFusionWorker<T> getChargeUnderAgeLimitFlow(Activity activity, ZgChargeUnderAgeLimitConfig underAgeLimitConfig, T data) {
        return FusionWork.create(new FusionDisposedWorkGuide<T>() {
            private ChargeUnderAgeLimitHelper underAgeLimitHelper;

            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super T> dispatcher) throws Throwable {
                if (isDisposed())
                    return;
                underAgeLimitHelper = new ChargeUnderAgeLimitHelper(activity, underAgeLimitConfig);
                underAgeLimitHelper.onSuccess(ignored -> {
                    if (isDisposed())
                        return;
                    dispatcher.dispatch(data);
                    dispatcher.finish();
                }).onFailed((code, msg) -> {
                    if (isDisposed())
                        return;
                    dispatcher.error(new FusionCommonError(code, msg));
                }).work();
            }

            @Override
            public void dispose() {
                super.dispose();
                ChargeUnderAgeLimitHelper w = underAgeLimitHelper;
                if (w != null)
                    w.dispose();
            }
        });
    }

    /**
     * Runs ZgPayHelper for the created payUrl and emits its ZgPayResultInfo. Disposing this step
     * disposes the helper as well.
     */
    private IFusionWorker<ZgPayResultInfo> getPayWorkFlow(Activity activity, String orderId, String cpOrderId, String payUrl) {
        return FusionWork.create(new FusionDisposedWorkGuide<ZgPayResultInfo>() {
            private ZgPayHelper payHelper;

            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super ZgPayResultInfo> dispatcher) throws Throwable {
                if (isDisposed())
                    return;
                payHelper = new ZgPayHelper(activity, orderId, cpOrderId, payUrl);
                payHelper.onSuccess(payResult -> {
                    if (isDisposed())
                        return;
                    dispatcher.dispatch(payResult);
                    dispatcher.finish();
                }).onFailed((code, msg) -> {
                    if (isDisposed())
                        return;
                    dispatcher.error(new FusionCommonError(code, msg));
                }).work();
            }

            @Override
            public void dispose() {
                super.dispose();
                ZgPayHelper w = payHelper;
                if (w != null)
                    w.dispose();
            }
        });
    }

    private void dispatchSuccess(ZgPayResultInfo data) {
        synchronized (payLock) {
            // The flag is cleared and the chain disposed before the callback runs. Because
            // synchronized is reentrant, the callback can start a new payment from this thread.
            payInProgress = false;
            release();
            IFusionBusinessCallbackWrap<ZgPayResultInfo> cb = callback;
            if (cb != null)
                cb.onSuccess(data);
        }
    }

    private void dispatchFail(Throwable throwable) {
        // A throwable from any step becomes an ErrorBean; a null parse result falls back to
        // ERROR_UN_KNOWN in the next overload.
        ErrorBean errorBean = FusionThrowableErrorParse.parseError(throwable);
        dispatchFail(errorBean);
    }

    private void dispatchFail(ErrorBean errorBean) {
        if (errorBean == null)
            errorBean = ZgPayErrorList.ERROR_UN_KNOWN;
        dispatchFail(errorBean.getCode(), errorBean.getMsg());
    }

    private void dispatchFail(String code, String msg) {
        synchronized (payLock) {
            payInProgress = false;
            release();
            IFusionBusinessCallbackWrap<ZgPayResultInfo> cb = callback;
            if (cb != null)
                cb.onFail(code, msg);
        }
    }


    private void release() {
        payInProgress = false;
        // workContainer is cleared before the dispose, so an addWork call made meanwhile finds no
        // container and keeps nothing.
        IFusionDisposableContainer container = workContainer;
        workContainer = null;
        if (container != null)
            container.dispose();
    }

    private void addWork(IFusionDisposable disposable) {
        // Work is tracked only while a container exists; with none, the disposable is not stored
        // anywhere.
        IFusionDisposableContainer container = workContainer;
        if (container != null) {
            container.add(disposable);
        }
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    /**
     * The holder class loads on the first call, and JVM class initialisation makes that single
     * creation thread-safe.
     */
    public static ZgPayManager getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final ZgPayManager instance = new ZgPayManager();
    }
}
