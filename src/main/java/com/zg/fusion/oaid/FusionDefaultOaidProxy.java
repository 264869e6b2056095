/*
 * Adapts the common module's OAID proxy contract onto FusionOaidHelper. At application start it
 * passes the context on and bridges the common network certificate factory into the OAID module's
 * factory type. Device-id requests are forwarded with a fixed timeout, and both success and
 * failure come back through IOaidResultCallback in the same shape: a support flag plus three id
 * strings.
 */
package com.zg.fusion.oaid;

import android.content.Context;

import com.zg.common.base.oaid.IFusionOaidCertNetFetchFactory;
import com.zg.common.base.oaid.IFusionOaidProxy;
import com.zg.common.base.oaid.IOaidResultCallback;
import com.zg.fusion.oaid.bean.FusionDeviceIdsBean;
import com.zg.fusion.work.base.worker.IFusionWorker;

import java.util.concurrent.TimeUnit;

public class FusionDefaultOaidProxy implements IFusionOaidProxy {

    /**
     * Timeout for each device-id request, in milliseconds; getDeviceIds pairs it with
     * TimeUnit.MILLISECONDS.
     */
    private static final long FETCH_OAID_TIMEOUT = 2000L;

    IFusionOaidHelper oaidHelper = new FusionOaidHelper();

    @Override
    public void onApplicationCreate(final Context context, final IFusionOaidCertNetFetchFactory netFetchFactory) {
        oaidHelper.onAppCreate(context, new IFusionOaidCertOnlineFetchFactory() {
            @Override
            public IFusionWorker<String> getOaidCertOnlineFetcher(String pkg) {
                // With no common factory, the bridge returns a null fetcher rather than raising an
                // error, which leaves the helper without an online certificate source.
                if (netFetchFactory != null) {
                    return netFetchFactory.getOaidCertOnlineFetcher(pkg);
                } else {
                    return null;
                }
            }
        });
    }

    @Override
    public void getDeviceIds(Context context, final IOaidResultCallback callback) {
        oaidHelper.getDeviceIds(context, FETCH_OAID_TIMEOUT, TimeUnit.MILLISECONDS, new IFusionDeviceIdsCallback() {
            @Override
            public void onSuccess(FusionDeviceIdsBean deviceIdsBean) {
                if (callback == null){
                    return;
                }
                boolean isSupport = false;
                String oaid = "";
                String vaid = "";
                String aaid = "";
                // A null bean still reaches the callback, reported as unsupported with empty ids.
                if (deviceIdsBean != null){
                    isSupport = deviceIdsBean.isSupport();
                    oaid = deviceIdsBean.getOaid();
                    vaid = deviceIdsBean.getVaid();
                    aaid = deviceIdsBean.getAaid();
                }
                callback.onOaidCallback(isSupport ,oaid ,vaid ,aaid);
            }

            @Override
            public void onFail(String code, String msg) {

                if (callback != null){
                    // The error code and message are dropped; the caller only sees unsupported
                    // with empty ids.
                    callback.onOaidCallback(false ,"" ,"" ,"");
                }
            }
        });
    }
}
