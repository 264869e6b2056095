/*
 * Runs SDK start-up once per process. It fetches the URL settings, falling back to a locally saved
 * copy, initialises the channel, calls the init API and stores its tf parameters. It then
 * optionally shows a notice and checks for a forced update before reporting success. All callers
 * share one singleton, and initStateLock guards initSuc, initInProgress and callbackList, so
 * concurrent startInit calls join the running attempt and are answered together. Every outcome
 * ends in dispatchInitSuccess or dispatchInitFail, which clear the in-progress flag and drain the
 * callback list.
 */
package com.zg.fusion.init;

import android.app.Activity;
import android.content.res.Configuration;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.constant.FusionErrorCode;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionDisposedWorkGuide;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.bean.init.FusionCheckUpdateResultBean;
import com.zg.fusion.bean.init.FusionInitResultBean;
import com.zg.fusion.bean.init.FusionUrlResultBean;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.error.init.FusionInitErrorList;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.init.notice.FusionInitNoticeHelper;
import com.zg.fusion.init.update.FusionUpdateHelper;
import com.zg.fusion.utils.initable.FusionParamUtil;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FusionInitializer {

    private static final String TAG = "Fusion-init";

    /**
     * 是否初始化成功
     */
    private volatile boolean initSuc = false;

    /**
     * True from the first startInit that begins work until success or failure is dispatched. It is
     * read and written only under initStateLock.
     */
    private boolean initInProgress = false;

    /**
     * Callbacks waiting on the running attempt; each is removed after it has been called once.
     */
    private final List<IFusionBusinessCallbackWrap<Void>> callbackList = new ArrayList<>();

    private final Object initStateLock = new Object();

    /**
     * Last init API result, set just before the notice and update phase. getInitConfig hides it
     * until initSuc is true.
     */
    private FusionInitResultBean initConfig;

    private FusionInitNoticeHelper noticeHelper;

    private FusionUpdateHelper updateHelper;

    /**
     * Handle to the most recent asynchronous chain, disposed before a new attempt starts.
     */
    private IFusionDisposable work;

    private FusionInitializer() {

    }

    /**
     * Either answers at once (init already succeeded), queues the callback (an attempt is
     * running), or queues it and starts a new attempt. The callback may be null, in which case the
     * call only triggers init.
     */
    public void startInit(final Activity activity, final IFusionChannel channel,
                          IFusionBusinessCallbackWrap<Void> callback) {
        logD("0. init start with channel : " + channel + "act : " + activity + " callback : " + callback);
        synchronized (initStateLock) {
            // The success callback is invoked while initStateLock is held, so a callback that
            // waits on another thread needing this lock would block.
            if (initSuc) {
                logD("1. init already success, call callback and return");
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            }
            if (initInProgress) {
                logD("2. init already in progress, add callback to callback list");
                saveCallback(callback);
                return;
            }
            logD("3. add callback to callback list");
            saveCallback(callback);
            // Only this path continues past the lock, so at most one chain is built at a time.
            initInProgress = true;
        }
        // A chain left by an earlier, finished attempt is disposed. Its guide then ignores any
        // late channel callback through its isDisposed check.
        if (work != null) {
            work.dispose();
        }
        FusionReportStepManager.getInstance().dispatchStartInit();
        logD("4. init real start");
        logD("4.1 start init channel");
        logD("4.2 start get url config");
        // Channel name and version are read once and reused for both the settings request and the
        // init request.
        String name = channel.getChannelName();
        String version = channel.getChannelVersion();
        // 获取配置 - 异步
        work = FusionWorkApi.getGetSettingWorker(name, version)
                .map(fusionUrlsResultBean -> {
                    logD("4.2.1 try save url config to local");
                    // 保存到本地
                    FusionUrlsManager.saveToLocal(fusionUrlsResultBean);
                    return fusionUrlsResultBean;
                })
                .onErrorReturn(throwable -> {
                    // Errors from the settings request or the local save are replaced here by the
                    // saved copy, or by the empty sentinel when nothing is stored.
                    logD("4.2.2 get url config fail, try get from local");
                    FusionLog.Ex(TAG, throwable);
                    // 本地读
                    FusionUrlResultBean local = FusionUrlsManager.getFromLocal();
                    return local != null ? local : FusionUrlResultBean.empty;
                })
                .map(fusionUrlResultBean -> {
                    logD("4.3 wait channel init finish");
                    // The empty sentinel from the fallback is turned back into a failure here.
                    // Init therefore stops with ERROR_SERVICE_CONFIG_NULL_OR_EMPTY when neither
                    // the network nor local storage has settings.
                    if (fusionUrlResultBean == null || fusionUrlResultBean == FusionUrlResultBean.empty) {
                        throw new FusionCommonError(FusionInitErrorList.ERROR_SERVICE_CONFIG_NULL_OR_EMPTY);
                    }
                    // URLs must be installed before later steps read them, for example getNotice
                    // in showNotice.
                    FusionUrlsManager.getInstance().init(fusionUrlResultBean);
                    return fusionUrlResultBean;
                })
                .reportOn(IFusionSchedulers.main)
                .flatMap(fusionUrlResultBean -> FusionWork.create(new FusionDisposedWorkGuide<FusionUrlResultBean>() {
                    @Override
                    protected void guideWorkActual(final IFusionWorkDispatcher<? super FusionUrlResultBean> dispatcher)
                            throws Throwable {
                        // Wraps the channel's callback-style init as a one-item step. Success
                        // passes the settings on, while failure becomes an error that skips to the
                        // final error handler.
                        channel.init(activity, new IFusionBusinessCallbackWrap<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // The chain may have been disposed while the channel was
                                // initialising; such late results are dropped.
                                if (isDisposed()) {
                                    return;
                                }
                                logD("4.1.1 init channel success");
                                dispatcher.dispatch(fusionUrlResultBean);
                                dispatcher.finish();
                            }
                            @Override
                            public void onFail(String errorCode, String errorMsg) {
                                if (isDisposed()) {
                                    return;
                                }
                                logD("4.1.2 init channel fail");
                                logD("4.1.2.2 dispatch init fail");
                                // The channel's own code and message are kept, so callers see the
                                // channel's error rather than a generic one.
                                dispatcher.error(new FusionCommonError(new ErrorBean(errorCode, errorMsg)));
                            }
                        });
                    }
                }))
                .reportOn(IFusionSchedulers.io)
                .flatMap(fusionUrlResultBean -> {
                    logD("4.4 channel init success, now start call init api");
                    // The settings value is dropped here, and the stream continues with the init
                    // API result.
                    return FusionWorkApi.getFusionInitWorker(name, version);
                })
                .map(fusionInitResultBean -> {
                    logD("4.4.1 call init api next, save param to local");
                    String tfPlanid = fusionInitResultBean.getTfPlanid();
                    String tfPfname = fusionInitResultBean.getTfPfname();
                    String packageId = fusionInitResultBean.getPackageId();
                    String payUrl = fusionInitResultBean.getPayUrl();
                    // These parameters are updated before any success callback runs.
                    FusionParamUtil.getInstance().updateTfParams(tfPlanid, tfPfname, packageId, payUrl);
                    return fusionInitResultBean;
                })
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(initConfig -> {
                    logD("5. call init api success");
                    // A null API result is treated as an unknown failure rather than as success.
                    if (initConfig == null) {
                        logD("5.1 init api success but result is null, dispatch fail");
                        dispatchInitFail(FusionErrorCode.ERROR_UNKNOWN);
                        return;
                    }
                    // The lambda parameter shadows the field, hence the explicit this.
                    this.initConfig = initConfig;
                    FusionInitResultBean.InitNoticeBean initNotice = initConfig.getInitNotice();
                    // Both paths end in checkUpdate: either directly, or after the notice is
                    // dismissed.
                    if (initNotice == null) {
                        logD("5.2 empty notice, start check update");
                        // 公告为空
                        checkUpdate(activity, channel);
                    } else {
                        logD("5.3 show notice page");
                        // 非空
                        showNotice(activity, channel, initNotice);
                    }
                }, throwable -> {
                    // Any error from settings validation, channel init, the init API or the
                    // parameter save arrives here. It is parsed into a code and message for every
                    // waiting callback.
                    FusionLog.Ex(TAG, throwable);
                    logD("5.0 error happened in init progress");
                    dispatchInitFail(throwable);
                });
    }

    private void showNotice(final Activity activity, final IFusionChannel channel,
                            FusionInitResultBean.InitNoticeBean  initNotice) {
        logD("6. start show notice");
        // Only one notice helper is kept, and an earlier one is dismissed before it is replaced.
        if (noticeHelper != null) {
            logD("6.1 call old notice helper dismiss");
            noticeHelper.dismiss();
        }
        noticeHelper = new FusionInitNoticeHelper();
        // Dismissing the notice is what moves init on to the update check.
        noticeHelper.setDismissCallback(() -> {
            logD("6.2 notice page finish, start check update");
            checkUpdate(activity, channel);
        });
         // The orientation selects the portrait or landscape background URL from the installed URL
         // settings.
         boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        String bgUrl = FusionUrlsManager.getInstance().getNotice(portrait);
        noticeHelper.showNotice(activity, initNotice, bgUrl);
    }

    /**
     * Only a forced update holds back success. A failed request, a missing result or absent spread
     * data all count as success.
     */
    private void checkUpdate(final Activity activity, final IFusionChannel channel) {
        logD("7. start check update");
        // 检查更新
        FusionWorkApi.getFusionCheckUpdateWorker(channel.getChannelName(), channel.getChannelVersion())
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(checkUpdateResultBean -> {
                    logD("7.2 check update success");
                    // 有网络也有结果，并且需要强制更新的时候才做更新
                    // 非强制更新不处理
                    if (checkUpdateResultBean != null && checkUpdateResultBean.isSuccess()
                            && checkUpdateResultBean.getData() != null) {
                        FusionCheckUpdateResultBean.SpreadBean spreadBean = checkUpdateResultBean.getData().getSpread();
                        // A non-null spread is treated as a forced update, so success waits until
                        // the update dialog is dismissed.
                        if (spreadBean != null) {
                            logD("7.2.2 need to force update, show force update dialog and "
                                    + "no longer need to dispatch success if force update");
                            // 需要强制更新
                            showUpdateApk(activity, channel, spreadBean);
                            return;
                        }
                    }
                    logD("7.2.1 no need to force update, dispatch success");
                    // 需要强制更新之外，都是初始化成功状态
                    dispatchInitSuccess();
                }, throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    logD("7.1 check update error, dispatch success");
                    // 异常、没网络等，都是初始化成功状态
                    dispatchInitSuccess();
                });
    }

    private void showUpdateApk(Activity activity, IFusionChannel channel,
                               FusionCheckUpdateResultBean.SpreadBean spreadBean) {
        // The update helper is created once and reused, and its dismiss listener is replaced on
        // each call.
        if (updateHelper == null) {
            updateHelper = new FusionUpdateHelper();
        }
        // Success is reported only when the update dialog closes.
        updateHelper.setOnDismissListener(dialog -> dispatchInitSuccess());
        updateHelper.updateApk(activity, spreadBean);
    }

    /**
     * 是否初始化成功了
     */
    public boolean isInitSuccess() {
        synchronized (initStateLock) {
            return initSuc;
        }
    }

    /**
     * Marks init as done and answers every queued callback. After this, startInit replies
     * immediately without running again.
     */
    private void dispatchInitSuccess() {
        FusionReportStepManager.getInstance().dispatchInitSuc();
        synchronized (initStateLock) {
            this.initSuc = true;
            this.initInProgress = false;

            Iterator<IFusionBusinessCallbackWrap<Void>> iterator = callbackList.iterator();
            while (iterator.hasNext()) {
                IFusionBusinessCallbackWrap<Void> callback = iterator.next();
                // A throwing callback is logged and skipped so the others still get their result.
                // The remove in finally ensures each callback is called only once.
                try {
                    callback.onSuccess(null);
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The Throwable is parsed into an ErrorBean; a null parse result falls back to ERROR_UNKNOWN
     * in the next overload.
     */
    private void dispatchInitFail(Throwable error) {
        ErrorBean errorBean = FusionThrowableErrorParse.parseError(error);
        dispatchInitFail(errorBean);
    }

    private void dispatchInitFail(ErrorBean errorBean) {
        if (errorBean == null) {
            errorBean = FusionErrorCode.ERROR_UNKNOWN;
        }
        dispatchInitFail(errorBean.getCode(), errorBean.getMsg());
    }

    /**
     * Clears both flags so a later startInit begins a fresh attempt, then fails and removes every
     * queued callback.
     */
    private void dispatchInitFail(String errorCode, String errorMsg) {
        FusionReportStepManager.getInstance().dispatchInitFail();
        synchronized (initStateLock) {
            this.initSuc = false;
            this.initInProgress = false;

            Iterator<IFusionBusinessCallbackWrap<Void>> iterator = callbackList.iterator();
            while (iterator.hasNext()) {
                IFusionBusinessCallbackWrap<Void> callback = iterator.next();
                try {
                    callback.onFail(errorCode, errorMsg);
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Null callbacks are dropped, and the same callback added twice is called twice.
     */
    private void saveCallback(IFusionBusinessCallbackWrap<Void> callback) {
        if (callback != null) {
            callbackList.add(callback);
        }
    }

    /**
     * Returns null until init has succeeded, even if an init result has already been received.
     */
    public FusionInitResultBean getInitConfig() {
        if (!isInitSuccess()) {
            return null;
        }
        return initConfig;
    }

    /**
     * Lazily created singleton, built through the holder class.
     */
    public static FusionInitializer getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final FusionInitializer instance = new FusionInitializer();
    }

    /**
     * All progress messages go out under the Fusion-init tag.
     */
    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}
