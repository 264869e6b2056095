/*
 * Initializes the certificate for MdidSdkHelper, first from the local cache and then, if that
 * fails, from a certificate fetched online, which is cached once it initializes. workActual drives
 * this flow and reports through the base class's dispatch methods. initCertWorker wraps the same
 * flow as an IFusionWorker, and initFromNetWorker exposes the online step on its own. The online
 * step needs setOaidCertOnlineFetchFactory to have been called; without a factory it yields false.
 */
package com.zg.fusion.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionDisposedWorkGuide;
import com.zg.common.base.work.FusionWork;
import com.zg.common.base.work.business.BaseWorkHelper;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.fusion.work.base.worker.IFusionWorker;

public class FusionOaidCertInitHelper extends BaseWorkHelper<Context, Boolean> {

    private static final String TAG = "FusionOaidCertInitManager";

    private static final String ZG_OAID_DIR_NAME = "zg_oaid";

    /**
     * Supplies the online fetcher for a package name; when it is null, the network step cannot run
     * and resolves to false.
     */
    private IFusionOaidCertOnlineFetchFactory oaidCertOnlineFetchFactory;

    @Override
    protected void workActual(Context context) {
        logD("start init oaid cert with context : " + context);
        boolean isInitFromCache = initCertFromCache(context);
        if (isInitFromCache) {
            logD("init cert from cache success");
            dispatchWorkSuccess(true);
            return;
        }
        // Reached when the cache gives no certificate or InitCert rejects it, including when the
        // cache file exists but is empty.
        initFromNetWorker(context).work(success -> {
            logD("init cert from net success");
            // A worker that yields false, for example with no fetch factory or empty online text,
            // also ends here and is reported as success carrying false, not as a failure.
            dispatchWorkSuccess(success);
        }, error -> {
            logD("init cert from net fail with err : " + error + " msg : " + error.getMessage());
            FusionLog.Ex(TAG, error);
            // Only errors thrown by the fetch worker or by the map step reach this branch.
            dispatchWorkFail(FusionThrowableErrorParse.parseError(error));
        });
    }

    /**
     * 从缓存文件中 读取oaid证书 并触发init证书操作
     *
     * @param ctx 上下文
     * @return 初始化成功返回 true
     */
    private boolean initCertFromCache(Context ctx) {
        logD("start init cert from cache");
        if (ctx == null) {
            logD("init cert from cache cancel : context is null");
            return false;
        }
        String oaidCertStr = FusionOaidCertCacheHelper.getOaidCertFromCache(ctx);
        if (TextUtils.isEmpty(oaidCertStr)) {
            logD("init cert from cache cancel : oaidCert str is empty");
            return false;
        }
        boolean res = initCertWithCertStr(ctx, oaidCertStr);
        logD("init cert from cache res : " + res);
        return res;
    }


    /**
     * 对证书字符串进行base64解码后初始化证书 解码失败时使用原字符串
     *
     * @param certStr 证书字符串
     * @param ctx     上下文
     * @return true or false
     */
    private boolean initCertWithCertStr(Context ctx, String certStr) {
        try {
            // When decoding throws, certStr keeps its original text, so both Base64-wrapped and
            // plain certificate text reach InitCert.
            byte[] bytes = Base64.decode(certStr, Base64.DEFAULT);
            certStr = new String(bytes);
        } catch (Throwable e) {
            logD("base 64 decode fail with : " + e);
            e.printStackTrace();
        }
        return MdidSdkHelper.InitCert(ctx, certStr);
    }


    public IFusionWorker<Boolean> initCertWorker(final Context ctx) {
        return FusionWork.create(new FusionDisposedWorkGuide<Boolean>() {
            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super Boolean> dispatcher) throws Throwable {
                // Adapts the callback-based work() into a worker: success emits the value and then
                // finishes, and failure becomes a FusionCommonError carrying the same code and
                // message.
                FusionOaidCertInitHelper.this.work(ctx, new IFusionBusinessCallbackWrap<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        dispatcher.dispatch(data);
                        dispatcher.finish();
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        dispatcher.error(new FusionCommonError(code, msg));
                    }
                });
            }
        });

    }

    /**
     * 从网络获取证书 并同步缓存证书为当前证书
     *
     * @param context 上下文
     * @return 初始化结果
     */
    public IFusionWorker<Boolean> initFromNetWorker(final Context context) {
        logD("start init cert from net");
        // Boxed false shared by the early returns that skip the network.
        Boolean fail = false;
        if (context == null) {
            logD("init cert from net cancel : context is empty");
            return FusionWork.just(fail);
        }
        IFusionWorker<String> oaidCertFetchWorker = null;
        if (oaidCertOnlineFetchFactory != null) {
            oaidCertFetchWorker = oaidCertOnlineFetchFactory.getOaidCertOnlineFetcher(context.getPackageName());
        }
        // Covers both a missing factory and a factory that returns no fetcher.
        if (oaidCertFetchWorker == null) {
            logD("init cert from net cancel : fetch oaid cert online worker is null");
            return FusionWork.just(fail);
        }
        // Captured when the worker is built, so the logged duration also counts any delay before
        // the worker is run.
        final long start = System.currentTimeMillis();
        logD("start fetch oaid online cert with : " + start);
        return oaidCertFetchWorker.map(new IFusionFunction<String, Boolean>() {
            @Override
            public Boolean apply(String oaidCertStr) throws Throwable {
                long now = System.currentTimeMillis();
                logD("init cert from net after map with time dus : " + (now - start) + " now : " + now);
                if (TextUtils.isEmpty(oaidCertStr)) {
                    logD("init cert from net after map return false : oaid cert is empty");
                    return false;
                }
                boolean isInitSuccess = initCertWithCertStr(context, oaidCertStr);
                logD("init cert from net after map : init res is : " + isInitSuccess);
                // Only a certificate that InitCert accepted is cached, so later starts can skip
                // the network. The raw fetched text is stored rather than the decoded form, and it
                // is decoded again when read from the cache.
                if (isInitSuccess) {
                    FusionOaidCertCacheHelper.saveOaidCertToCache(context, oaidCertStr);
                }
                return isInitSuccess;
            }
        });
    }

    /**
     * Must be set before workActual reaches the network step, or that step yields false.
     */
    public void setOaidCertOnlineFetchFactory(IFusionOaidCertOnlineFetchFactory oaidCertOnlineFetcher) {

        this.oaidCertOnlineFetchFactory = oaidCertOnlineFetcher;
    }


    private static void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}
