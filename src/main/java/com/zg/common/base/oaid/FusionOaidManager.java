/*
 * Fetches the device's oaid through an IFusionOaidProxy and reports it through BaseWorkHelper's
 * dispatchWorkSuccess and dispatchWorkFail. onApplicationCreate must run first to install the
 * proxy. workActual then wraps proxy.getDeviceIds in a FusionWork that runs on the io scheduler
 * and reports on main. A valid result is cached in CommonSp; when the proxy fails or reports no
 * support, the cached value is returned instead if it is itself valid. One instance is shared
 * through the lazy holder, and only the latest fetch is kept in work.
 */
package com.zg.common.base.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.zg.common.base.bean.oaid.CommonOaidResultInfo;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.error.oaid.CommonOaidErrorList;
import com.zg.common.base.utils.initable.CommonSp;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionDisposedWorkGuide;
import com.zg.common.base.work.FusionWork;
import com.zg.common.base.work.business.BaseWorkHelper;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;

/**
 * 厂商信息获取管理类。
 */
public class FusionOaidManager extends BaseWorkHelper<Context, CommonOaidResultInfo> {
    private static final String TAG = "FusionOaidManager";

    private Context context;

    private IFusionDisposable work;

    private IFusionOaidProxy proxy;

    public void onApplicationCreate(Context context, IFusionOaidProxy proxy, IFusionOaidCertNetFetchFactory factory) {
        logD("on app create with proxy : " + proxy);
        // A null proxy is rejected here at once, so workActual's own null check only fires when
        // this method was never called.
        if (proxy == null) {
            throw new IllegalStateException("oaid proxy init error. please check oaid proxy");
        }
        this.context = context;
        this.proxy = proxy;
        proxy.onApplicationCreate(context, factory);
    }

    @Override
    protected void workActual(Context context) {
        logD("start work actual");
        IFusionOaidProxy proxy = this.proxy;
        if (proxy == null) {
            dispatchWorkFail(CommonOaidErrorList.ERROR_NO_OAID_PROXY);
            return;
        }

        IFusionDisposable work = this.work;
        // Disposes any fetch still running so that only the newest request dispatches a result.
        if (work != null) {
            work.dispose();
        }
        this.work = FusionWork.create(new FusionDisposedWorkGuide<CommonOaidResultInfo>() {
            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super CommonOaidResultInfo> dispatcher) throws Throwable {
                proxy.getDeviceIds(context, (isSupport, oaid, vaid, aaid) -> {
                    CommonOaidResultInfo resultInfo = new CommonOaidResultInfo(isSupport, oaid, vaid, aaid);
                    // The callback counts as success only when the proxy says supported and the
                    // oaid passes isValidOaid. Otherwise the stream errors and falls through to
                    // onErrorReturn.
                    if (resultInfo.isSupport() && isValidOaid(resultInfo.getOaid())) {
                        dispatcher.dispatch(resultInfo);
                        dispatcher.finish();
                    } else {
                        dispatcher.error(new FusionCommonError(CommonOaidErrorList.ERROR_OAID_NOT_SUPPORT));
                    }
                });
            }

        })
                .map(info -> {
                    // 得到成功就缓存。
                    CommonSp.putString("key_common_oaid", info.getOaid());
                    return info;
                })
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    logD("on error return : " + throwable);
                    String oaid = CommonSp.getString("key_common_oaid", "");
                    boolean validOaid = isValidOaid(oaid);
                    if (!validOaid) {
                        // With no usable cached value the original error is rethrown and reaches
                        // the fail branch of work. A cached hit is reported as supported, with
                        // empty vaid and aaid.
                        throw throwable;
                    }
                    return new CommonOaidResultInfo(validOaid, oaid, "", "");
                })
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(info -> {
                    logD("get oaid success with info : " + info);
                    dispatchWorkSuccess(info);
                }, t -> {
                    logD("get oaid fail with err : " + t.getMessage());
                    dispatchWorkFail(FusionThrowableErrorParse.parseError(t));
                });
    }

    /**
     * Rejects null, empty, and any value made only of '0' and '-' characters. For example, "a0-0"
     * strips down to "a" and is accepted.
     */
    private boolean isValidOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return false;
        }
        if ("00000000-0000-0000-0000-000000000000".equals(oaid)) {
            return false;
        }
        String removeChar = oaid.replace("0", "")
                .replace("-", "");
        return !TextUtils.isEmpty(removeChar);
    }

    private static void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    private FusionOaidManager() {

    }

    public static FusionOaidManager getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final FusionOaidManager instance = new FusionOaidManager();
    }
}
