/*
 * Runs SDK initialization once and delivers its outcome to every caller that asked while it was
 * running. init inspects the state under initStateLock: after success it answers at once, while a
 * run is active it only queues the callback, and otherwise it queues the callback and starts the
 * chain. The chain fetches the common info, registers push tags and requests the init config. It
 * caches the config on disk, falls back to the cached copy on error and validates the result, then
 * dispatches success or failure on the main thread. Both outcomes clear initInProgress and empty
 * the queue, so init can be retried after a failure.
 */
package com.zg.sdk.init;

import android.app.Activity;
import android.text.TextUtils;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.constant.FusionErrorCode;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.imgloader.ZgFusionImgLoader;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.worker.IFusionWorker;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.error.init.ZgInitErrorList;
import com.zg.sdk.http.api.ZgWorkApi;
import com.zg.sdk.jg.push.JgPushManager;
import com.zg.sdk.user.ZgUserAccountModule;
import com.zg.sdk.user.center.pannel.ZgUcenterPanelInfoManager;
import com.zg.sdk.user.login.kefu.ZgKefuHelper;
import com.zg.sdk.utils.ZgSP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZgInitManager {

    private static final String TAG = "ZgInitManager";

    private ZgInitManager() {

    }

    private static final class Holder {
        private static final ZgInitManager instance = new ZgInitManager();
    }

    public static ZgInitManager getInstance() {
        return Holder.instance;
    }

    /**
     * Both flags and initResult are written only inside initStateLock; volatile additionally makes
     * the latest value visible to readers on other threads.
     */
    private volatile boolean initSuc = false;
    private volatile boolean initInProgress = false;
    /**
     * Callers queued during a run. This is a plain ArrayList, so it must only be touched while
     * holding initStateLock.
     */
    private final List<IFusionBusinessCallbackWrap<Void>> callbackList = new ArrayList<>();
    private final Object initStateLock = new Object();
    private ZgInitConfigInfo initResult;

    private IFusionDisposable work;

    /**
     * Only the state check is done under the lock; the worker is built and started outside it, so
     * the network chain never holds initStateLock.
     */
    public void init(final Activity activity, final IFusionBusinessCallbackWrap<Void> initCallback) {
        synchronized (initStateLock) {
            if (initSuc) {
                logD("1. init already success, call callback and return");
                if (initCallback != null) {
                    // After an earlier success, the callback runs right away on the caller's
                    // thread while the lock is still held.
                    initCallback.onSuccess(null);
                }
                return;
            }
            if (initInProgress) {
                logD("2. init already in progress, add callback to callback list");
                saveCallback(initCallback);
                return;
            }
            logD("3. add callback to callback list");
            saveCallback(initCallback);
            // Setting the flag before the lock is released makes a second concurrent caller queue
            // its callback instead of starting a second request.
            initInProgress = true;
        }
        final IFusionWorker<ZgInitConfigInfo> initWorker;
        {
            initWorker = ZgWorkApi.commonInfoWorker()
                    .map(stringStringMap -> {
                        String gameId = stringStringMap.get("game_id");
                        String tfPlanId = stringStringMap.get("tf_planid");
                        // 设置推送标识
                        JgPushManager.getInstance().addTagsAndAlias(activity.getApplicationContext(), gameId, tfPlanId);
                        return stringStringMap;
                    })
                    .flatMap(commonInfoMap -> ZgWorkApi.getInitWorker(commonInfoMap))
                    .map(result -> {
                        // saveToLocal returns false without writing when the data is null, so the
                        // previously cached file stays in place in that case.
                        if (result != null) {
                            ZgInitConfigManager.saveToLocal(result.getData());
                        }
                        return result;
                    })
                    .onErrorReturn(tr -> {
                        ZgInitConfigInfo fromLocal = ZgInitConfigManager.getFromLocal();
                        if (fromLocal == null) {
                            throw tr;
                        }
                        FusionBaseResponse<ZgInitConfigInfo> result = new FusionBaseResponse<>();
                        result.setCode("0");
                        result.setData(fromLocal);
                        return result;
                    })
                    .map(jspResultInfo -> {
                        // A non-null ErrorBean rejects the result. It is thrown as
                        // FusionCommonError, which comes after onErrorReturn, so the cached copy
                        // cannot recover this rejection and it reaches the failure handler.
                        ErrorBean errorBean = ZgInitErrorList.parseInitResult(jspResultInfo);
                        if (errorBean != null) {
                            throw new FusionCommonError(errorBean);
                        }
                        ZgInitConfigInfo data = jspResultInfo.getData();
                        ZgInitConfigManager.getInstance().init(data);
                        return jspResultInfo.getData();
                    });
        }

        // The chain runs on the io scheduler and both handlers run on the main scheduler, so
        // callbacks are always delivered on the main thread.
        this.work = initWorker.workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(rsp -> {
                    autoLoadAccountInfo();
                    ZgKefuHelper.initKefuUrl(rsp.getKefuUrl());
                    asyncDownImgFile(rsp);
                    ZgUcenterPanelInfoManager.getInstance().init(rsp.getPanelInfo());
                    dispatchInitSuccess(rsp);
                }, throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    dispatchInitFail(throwable);
                });
    }

    /**
     * Nothing happens when the dark logo URL is empty. Example: the last stored name is "a.png"
     * and the new URL maps to "b.png", so "a.png" is deleted, the new logo is downloaded and
     * "b.png" is stored once the download finishes. When the names match, nothing is deleted but
     * the download still runs.
     */
    private void asyncDownImgFile(ZgInitConfigInfo initResultInfo) {
        String logoUrl = null;
        if (initResultInfo != null) {
            logoUrl = initResultInfo.getDarkLogo();
        }
        if (TextUtils.isEmpty(logoUrl)) {
            return;
        }
        String logoFileName = ZgFusionImgLoader.getInstance().url2LocalFileName(logoUrl);
        String lastLogoFileName = ZgSP.getString("key_last_logo_file_name", "");
        if (!TextUtils.isEmpty(lastLogoFileName)) {
            if (!lastLogoFileName.equals(logoFileName)) {
                ZgFusionImgLoader.getInstance()
                        .delImgCacheWorker(lastLogoFileName)
                        .workOn(IFusionSchedulers.io)
                        .work();
            }
        }
        ZgFusionImgLoader.getInstance()
                .downImgWorker(logoUrl)
                .workOn(IFusionSchedulers.io)
                .work(file -> ZgSP.putString("key_last_logo_file_name", file.getName()));
    }

    private void autoLoadAccountInfo() {
        ZgUserAccountModule.getInstance().loadAccountAsync();
    }


    private void saveCallback(IFusionBusinessCallbackWrap<Void> callback) {
        if (callback != null) {
            callbackList.add(callback);
        }
    }

    private void dispatchInitFail(Throwable throwable) {
        ErrorBean businessError = FusionThrowableErrorParse.parseError(throwable);
        this.dispatchInitFail(businessError);
    }

    /**
     * A parser that yields no ErrorBean still produces a failure, using ERROR_UNKNOWN's code and
     * message.
     */
    private void dispatchInitFail(ErrorBean error) {
        if (error == null) {
            error = FusionErrorCode.ERROR_UNKNOWN;
        }
        this.dispatchInitFail(error.getCode(), error.getMsg());
    }

    private void dispatchInitFail(String code, String msg) {
        synchronized (initStateLock) {
            this.initSuc = false;
            this.initInProgress = false;
            this.initResult = null;
            // Each callback is removed in finally, so a callback that throws does not stop the
            // rest and no callback is called twice; a later init starts with an empty queue.
            Iterator<IFusionBusinessCallbackWrap<Void>> iterator = callbackList.iterator();
            while (iterator.hasNext()) {
                try {
                    IFusionBusinessCallbackWrap<Void> callback = iterator.next();
                    callback.onFail(code, msg);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                } finally {
                    iterator.remove();
                }
            }

        }
    }

    public boolean isInitSuccess() {
        synchronized (initStateLock) {
            return this.initSuc;
        }
    }

    /**
     * initResult is set and cleared together with initSuc, so in this code this method and
     * getInitConfig return the same value.
     */
    public ZgInitConfigInfo getInitResultOrNull() {
        synchronized (initStateLock) {
            if (initSuc) {
                return this.initResult;
            }
            return null;
        }
    }

    public ZgInitConfigInfo getInitConfig() {
        synchronized (initStateLock) {
            return this.initResult;
        }
    }

    private void dispatchInitSuccess(ZgInitConfigInfo initResultInfo) {
        synchronized (initStateLock) {
            this.initResult = initResultInfo;
            this.initSuc = true;
            this.initInProgress = false;
            Iterator<IFusionBusinessCallbackWrap<Void>> iterator = callbackList.iterator();
            while (iterator.hasNext()) {
                try {
                    IFusionBusinessCallbackWrap<Void> callback = iterator.next();
                    callback.onSuccess(null);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                } finally {
                    iterator.remove();
                }
            }
        }
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    /**
     * Calling getInitConfig while holding initStateLock is fine because Java monitors are
     * reentrant.
     */
    public String getPackageName() {
        synchronized (initStateLock) {
            ZgInitConfigInfo initResultInfo = getInitConfig();
            if (initResultInfo == null) {
                return null;
            }
            return initResultInfo.getPackageName();
        }
    }
}
