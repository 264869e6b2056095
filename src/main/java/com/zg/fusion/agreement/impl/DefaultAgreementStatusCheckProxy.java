/*
 * Decides whether the user has accepted the current agreement and reports the answer to an
 * IAgreementStatusCallback. checkAgreementStatus stores the callback and starts a remote check,
 * which reads the local agreement, may fetch a newer one from the server, and compares its version
 * with the saved accepted version. A main-looper Handler arms a 2000 ms timeout; if it fires
 * first, the remote chain is disposed and checkAgreementLocal answers from local data alone. Both
 * paths report through the same callback field, which onDestroy clears.
 */
package com.zg.fusion.agreement.impl;

import android.os.Handler;
import android.os.Looper;

import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.agreement.proxy.IAgreementStatusCallback;
import com.zg.fusion.agreement.proxy.IAgreementStatusCheckProxy;
import com.zg.fusion.bean.agreement.FusionAgreementContentBean;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;

public class DefaultAgreementStatusCheckProxy implements IAgreementStatusCheckProxy {

    private static final long REMOTE_CHECK_TIMEOUT = 2000;
    private static final String TAG = "Fusion-agreement";

    private IFusionDisposable disposable;
    private IFusionDisposable localWork;

    private IAgreementStatusCallback statusCallback;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by checkAgreementRemote and removed when the remote chain reports, so it only runs
     * when the remote work did not finish in time.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (disposable != null) {
                disposable.dispose();
            }
            checkAgreementLocal();
        }
    };

    @Override
    public void checkAgreementStatus(IAgreementStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
        checkAgreementRemote();
    }

    @Override
    public void onAgreementAgree(FusionAgreementContentBean contentBean) {
        // A null bean stores version 0, so later content with a version above 0 again counts as
        // not agreed.
        long version = contentBean != null ? contentBean.getVersion() : 0;
        FusionAgreementLocalStatus.saveCurrentAcceptVersion(version);
    }

    protected void checkAgreementLocal() {
        if (localWork != null) {
            localWork.dispose();
        }

        // Reads only the cached file or bundled asset, with no network; an error reports agreed
        // with a null bean.
        localWork = FusionAgreementLocalStatus.getLocalAgreementContentWorker()
            .map(this::handleAgreementResult)
            .workOn(IFusionSchedulers.io)
            .reportOn(IFusionSchedulers.main)
            .work(tc -> {
                if (statusCallback != null) {
                    statusCallback.onCheckAgreementStatusResult(tc.isAgreed, tc.contentBean);
                }
            }, e -> {
                if (statusCallback != null) {
                    statusCallback.onCheckAgreementStatusResult(true, null);
                }
                FusionLog.d(TAG, "checkAgreementLocal error : " + e.getMessage());
                FusionLog.Ex(TAG, e);
            });
    }

    protected void checkAgreementRemote() {
        if (disposable != null) {
            disposable.dispose();
        }
        if (localWork != null) {
            localWork.dispose();
        }
        //由于网络请求，可能会比较慢，这里加上一个超时检测
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(timeoutTask, REMOTE_CHECK_TIMEOUT);

        disposable = FusionAgreementLocalStatus.getLocalAgreementContentWorker()
            .flatMap(bean -> {
                // Within the interval, the local bean is passed on unchanged by a worker that
                // dispatches it once and finishes.
                if (!canRemoteCheck(bean)) {
                    return FusionWork.create(dispatcher -> {
                        dispatcher.dispatch(bean);
                        dispatcher.finish();
                    });
                }

                return FusionWorkApi.getGetRemoteAgreementWorker()
                    .map(remoteBean -> {
                        long currentAcceptVersion = FusionAgreementLocalStatus.getCurrentAcceptVersion();
                        // Only a strictly newer version is cached: accepted 4 with remote 5 writes
                        // the file, remote 4 does not; the remote bean is passed on either way.
                        if (remoteBean.getVersion() > currentAcceptVersion) {
                            FusionAgreementLocalStatus.saveAgreementContentToLocal(remoteBean);
                        }
                        return remoteBean;
                    })
                    .onErrorReturn(e -> bean);
            })
            .map(this::handleAgreementResult)
            .workOn(IFusionSchedulers.io)
            .reportOn(IFusionSchedulers.main)
            .work(tc -> {
                // Cancels the pending timeout so the local fallback does not run after this
                // result.
                handler.removeCallbacksAndMessages(null);
                if (statusCallback != null) {
                    statusCallback.onCheckAgreementStatusResult(tc.isAgreed, tc.contentBean);
                }
            }, e -> {
                handler.removeCallbacksAndMessages(null);
                if (statusCallback != null) {
                    statusCallback.onCheckAgreementStatusResult(true, null);
                }
                FusionLog.d(TAG, "checkAgreementRemote error : " + e.getMessage());
                FusionLog.Ex(TAG, e);
            });
    }

    /**
     * Null content or content with showAgreement off counts as agreed. Otherwise agreed means the
     * accepted version is at least the content version: accepted 3 against version 5 is not
     * agreed, and the default -1 fails for any version 0 or higher.
     */
    private AgreementCheckResult handleAgreementResult(FusionAgreementContentBean contentBean) {
        if (contentBean == null) {
            return new AgreementCheckResult(true, null);
        }
        if (!contentBean.isShowAgreement()) {
            return new AgreementCheckResult(true, contentBean);
        }

        long currentAcceptVersion = FusionAgreementLocalStatus.getCurrentAcceptVersion();
        boolean isAgreed = !(currentAcceptVersion < contentBean.getVersion());
        return new AgreementCheckResult(isAgreed, contentBean);
    }

    /**
     * The interval is in seconds; a null bean, null interval or exception leaves the answer true.
     * Example: interval 3600 with the last check 600000 ms ago gives 600000 not above 3600000, so
     * false; with no saved time the -1 default makes the gap huge, so true.
     */
    private boolean canRemoteCheck(FusionAgreementContentBean contentBean) {
        boolean canRemoteCheck = true;
        try {
            if (contentBean != null) {
                Long interval = contentBean.getInterval();
                if (interval != null) {
                    long time = System.currentTimeMillis() - FusionAgreementLocalStatus.getLastCheckAgreementRemoteTime();
                    if (time > interval * 1000) {
                        canRemoteCheck = true;
                    } else {
                        canRemoteCheck = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (canRemoteCheck) {
            // The time is stored when the request is allowed, before its outcome is known, so a
            // failed request still starts a new interval.
            FusionAgreementLocalStatus.saveLastCheckAgreementRemoteTime(System.currentTimeMillis());
        }
        return canRemoteCheck;
    }

    @Override
    public void onDestroy() {
        statusCallback = null;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private static class AgreementCheckResult {
        final boolean isAgreed;
        final FusionAgreementContentBean contentBean;

        public AgreementCheckResult(boolean isAgreed, FusionAgreementContentBean contentBean) {
            this.isAgreed = isAgreed;
            this.contentBean = contentBean;
        }
    }
}
