/*
 * Drives the mdid SDK to produce an IdSupplier as a worker. getDeviceIdsWorker runs
 * initMdidSdkWorker once. If the supplier reports limited ids and a permission request is
 * possible, it runs requestOaidPermissionWorker and then initMdidSdkWorker a second time, and
 * returns that second supplier. Each SDK init worker emits from the SDK callback or fails from the
 * init return code, and each is bounded by its own timeout. The permission worker emits one of the
 * three state constants from the SDK permission callback.
 */
package com.zg.fusion.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.error.oaid.CommonOaidErrorList;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionDisposedWorkGuide;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.worker.IFusionWorker;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * describe : 调用sdk初始化方法类
 */
public class FusionOaidInitSdkHelper {

    private static final String TAG = "FusionOaidInitSdkHelper";

    /**
     * Values the permission worker emits for granted, denied and ask-again; getDeviceIdsWorker
     * ignores which one arrives.
     */
    private static final int STATE_OAID_GRANTED = 1;
    private static final int STATE_OAID_DENIED = 2;
    private static final int STATE_OAID_ASK_AGAIN = 3;

    public FusionOaidInitSdkHelper() {
    }

    /**
     * True only when all three flags hold. Example: a supplier that is supported and limited but
     * has isSupportRequestOAIDPermission false gives false, so no request is made.
     */
    private boolean shouldRequestOaidPermission(IdSupplier supplier) {
        if (!supplier.isSupported()) {
            return false;
        }
        if (!supplier.isLimited()) {
            return false;
        }
        if (!supplier.isSupportRequestOAIDPermission()) {
            return false;
        }
        return true;
    }

    public IFusionWorker<IdSupplier> getDeviceIdsWorker(Context context, long timeout, TimeUnit unit) {
        return initMdidSdkWorker(context, timeout, unit).flatMap(supplier -> {
            if (shouldRequestOaidPermission(supplier)) {
                // Init is retried after any permission outcome, including denied. The retry's
                // supplier is returned as it is, with no second permission check, so at most one
                // request is made. The waits add up to two init timeouts plus the permission wait,
                // and the permission worker has no timeout of its own.
                return requestOaidPermissionWorker(context, supplier)
                        .flatMap(integer -> initMdidSdkWorker(context, timeout, unit));
            }
            return FusionWork.just(supplier);
        });
    }

    private IFusionWorker<IdSupplier> initMdidSdkWorker(Context context, long timeout, TimeUnit unit) {
        return FusionWork.create(new FusionDisposedWorkGuide<IdSupplier>() {
            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super IdSupplier> dispatcher) throws Throwable {
                logD("start init miid sdk");
                // The SDK callback is the only place this worker emits a value; it delivers the
                // supplier and finishes the worker.
                int code = MdidSdkHelper.InitSdk(context, true, supplier -> {
                    logD("get device ids onSupport : " +
                            "\n--isSupport : " + supplier.isSupported() +
                            "\n--oaid : " + supplier.getOAID() +
                            "\n--aaid : " + supplier.getAAID() +
                            "\n--vaid : " + supplier.getVAID() +
                            "\n--isLimited : " + supplier.isLimited() +
                            "\n--isSupportRequestOAIDPermission : " + supplier.isSupportRequestOAIDPermission());
                    dispatcher.dispatch(supplier);
                    dispatcher.finish();
                });
                // Error return codes fail the worker with a matching FusionCommonError. The delay,
                // ok and unknown codes only log and leave the result to the callback; if the
                // callback never fires, the timeout below ends the wait.
                switch (code) {
                    case 1008616:
                        logD("cert not init or check not pass");
                        dispatcher.error(new FusionCommonError(CommonOaidErrorList.ERROR_CERT_INIT_ERROR));
                        break;
                    case 1008612:
                        logD("device not supported");
                        dispatcher.error(new FusionCommonError(CommonOaidErrorList.ERROR_DEVICE_NO_SUPPORT));
                        break;
                    case 1008613:
                        logD("failed to load config file");
                        dispatcher.error(new FusionCommonError(CommonOaidErrorList.ERROR_LOAD_CONFIG_FILE_ERROR));
                        break;
                    case 1008611:
                        logD("manufacturer not supported");
                        dispatcher.error(new FusionCommonError(CommonOaidErrorList.ERROR_MANUFACTURER_NO_SUPPORT));
                        break;
                    case 1008615:
                        logD("sdk call error");
                        dispatcher.error(new FusionCommonError(CommonOaidErrorList.ERROR_SDK_CALL_ERROR));
                        break;
                    case 1008614:
                        logD("result delay (async)");
                        break;
                    case 1008610:
                        logD("result ok (sync)");
                        break;
                    default:
                        logD("getDeviceIds: unknown code: " + code);
                }
            }
        }).timeout(timeout, unit).onErrorReturn(e -> {
            logD("get device ids error : " + e);
            if (e instanceof TimeoutException) {
                logD("get device ids timeout with msg : " + e.getMessage());
                throw new FusionCommonError(CommonOaidErrorList.ERROR_GET_OAID_TIMEOUT);
            } else {
                throw e;
            }
        });
    }

    private IFusionWorker<Integer> requestOaidPermissionWorker(Context context, IdSupplier supplier) {
        return FusionWork.create(new FusionDisposedWorkGuide<Integer>() {
            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super Integer> dispatcher) throws Throwable {
                logD("start request oaid permission");
                // Each callback logs the permission names joined with trailing dashes, so names a
                // and b give a--b--. It then emits its own state constant and finishes the worker.
                MdidSdkHelper.requestOAIDPermission(context, new IPermissionCallbackListener() {
                    @Override
                    public void onGranted(String[] permission) {
                        StringBuilder sb = new StringBuilder("request oaid onGranted with permission : ");
                        for (String s : permission) {
                            sb.append(s).append("--");
                        }
                        logD(sb.toString());
                        dispatcher.dispatch(STATE_OAID_GRANTED);
                        dispatcher.finish();
                    }

                    @Override
                    public void onDenied(List<String> permission) {
                        StringBuilder sb = new StringBuilder("request oaid onDenied with permission : ");
                        for (String s : permission) {
                            sb.append(s).append("--");
                        }
                        logD(sb.toString());
                        dispatcher.dispatch(STATE_OAID_DENIED);
                        dispatcher.finish();
                    }

                    @Override
                    public void onAskAgain(List<String> permission) {
                        StringBuilder sb = new StringBuilder("request oaid onAskAgain with permission : ");
                        for (String s : permission) {
                            sb.append(s).append("--");
                        }
                        logD(sb.toString());
                        dispatcher.dispatch(STATE_OAID_ASK_AGAIN);
                        dispatcher.finish();
                    }
                });
            }
        });
    }

    private static void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

}
