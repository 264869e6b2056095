/*
 * Gets the OAID, VAID and AAID device identifiers from the mdid SDK and reports them through a
 * callback. getDeviceIds chains the cert init worker into the SDK worker from
 * FusionOaidInitSdkHelper and runs the chain on the io scheduler. It then turns the resulting
 * IdSupplier into a FusionDeviceIdsBean, or turns a failure into an error code and message.
 * onAppCreate hands a cert fetch factory to the same cert helper instance that getDeviceIds uses,
 * so the two calls share that state.
 */
package com.zg.fusion.oaid;

import android.content.Context;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.oaid.bean.FusionDeviceIdsBean;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.worker.IFusionWorker;

import java.util.concurrent.TimeUnit;

/**
 * describe : 移动安全联盟oaid获取工具类
 */
public class FusionOaidHelper_2_5_1 implements IFusionOaidHelper {

    private static final String TAG = "FusionOaidHelper_2_5_1";

    static {
        // Loads the native library the mdid SDK needs when this class is first initialized; if the
        // library cannot be found, class init fails with UnsatisfiedLinkError and no method here
        // can run.
        System.loadLibrary("msaoaidsec");
    }

    private final FusionOaidCertInitHelper oaidCertInitHelper = new FusionOaidCertInitHelper();

    private final FusionOaidInitSdkHelper oaidInitSdkHelper = new FusionOaidInitSdkHelper();

    private IFusionWorker<Boolean> initOaidCertWorker(Context context) {
        // A cert init failure is printed, logged and turned into false, so the chain never fails
        // at this step and always goes on to SDK init.
        return oaidCertInitHelper.initCertWorker(context).onErrorReturn(e -> {
            e.printStackTrace();
            logD("oaid cert init err : " + e.getMessage());
            return false;
        });
    }

    private IFusionWorker<IdSupplier> getDevicesIdsWorker(Context context, long timeout, TimeUnit unit) {
        return oaidInitSdkHelper.getDeviceIdsWorker(context, timeout, unit);
    }

    @Override
    public void getDeviceIds(Context context, long timeout, TimeUnit unit, IFusionDeviceIdsCallback listener) {
        // The cert result b is ignored, so SDK init runs whether cert init returned true or false.
        // With a null listener the result or error is silently dropped.
        initOaidCertWorker(context).flatMap(b -> getDevicesIdsWorker(context, timeout, unit))
                .workOn(IFusionSchedulers.io)
                .work(supplier -> {
                    logD("get device ids onSupport : " +
                            "\n--isSupport : " + supplier.isSupported() +
                            "\n--oaid : " + supplier.getOAID() +
                            "\n--aaid : " + supplier.getAAID() +
                            "\n--vaid : " + supplier.getVAID() +
                            "\n--isLimited : " + supplier.isLimited() +
                            "\n--isSupportRequestOAIDPermission : " + supplier.isSupportRequestOAIDPermission());
                    // Arguments follow the bean constructor order support, oaid, vaid, aaid, not
                    // the aaid-before-vaid order of the log line above.
                    FusionDeviceIdsBean idsBean = new FusionDeviceIdsBean(supplier.isSupported(),
                            supplier.getOAID(), supplier.getVAID(), supplier.getAAID());
                    if (listener != null) {
                        listener.onSuccess(idsBean);
                    }
                }, e -> {
                    if (listener != null) {
                        ErrorBean errorBean = FusionThrowableErrorParse.parseError(e);
                        listener.onFail(errorBean.getCode(), errorBean.getMsg());
                    }
                });
    }

    private static void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    @Override
    public void onAppCreate(Context app, IFusionOaidCertOnlineFetchFactory factory) {
        logD("on app create with app : " + app + " factory : " + factory);
        oaidCertInitHelper.setOaidCertOnlineFetchFactory(factory);
    }
}
