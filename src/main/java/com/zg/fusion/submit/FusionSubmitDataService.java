/*
 * A started Android Service that uploads saved submission files in the background. onCreate makes
 * a dispose container and, on io, scans the cache directory for .json files, starting one
 * read-and-upload chain per file. Each start request carrying a file name and channel info, sent
 * by the static submit, uploads that one file and logs the result on main. Every chain is added to
 * the container, and onDestroy disposes it, cancelling whatever is still running.
 */
package com.zg.fusion.submit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionDisposedWorkGuide;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.channel.FusionChannelManager;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.utils.initable.FusionFileUtils;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.dispose.IFusionDisposableContainer;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * description: 游戏上传信息服务
 */
public class FusionSubmitDataService extends Service {
    private static final String TAG = "FusionSubmitDataService";

    /**
     * 提交游戏数据对应的文件名
     */
    private static final String KEY_SUBMIT_DATA_FILE_NAME = "key_submit_data_file_name";
    /**
     * 对应 渠道名字
     */
    private static final String KEY_CHANNEL_NAME = "key_channel_name";
    /**
     * 对应 渠道版本
     */
    private static final String KEY_CHANNEL_VERSION = "key_channel_version";
    /**
     * 管理上传任务的容器, 服务销毁时统一释放
     */
    private IFusionDisposableContainer disposableContainer = null;

    /**
     * The extras carry the file name and channel info to onStartCommand; if the service is already
     * running, Android calls only onStartCommand and not onCreate again.
     */
    public static void submit(Context context, String submitDataFileName, String channelName, String channelVersion) {
        Intent intent = new Intent(context, FusionSubmitDataService.class);
        intent.putExtra(KEY_SUBMIT_DATA_FILE_NAME, submitDataFileName);
        intent.putExtra(KEY_CHANNEL_NAME, channelName);
        intent.putExtra(KEY_CHANNEL_VERSION, channelVersion);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The container must exist before any addDispose call, because addDispose silently drops
        // work while the container is null.
        disposableContainer = FusionWork.getInstance().getWorkClient().newNormalDisposeContainer();
        // The scan uses the channel name and version read once here for every file it finds.
        IFusionChannel channel = FusionChannelManager.getInstance().getChannel();
        String channelName = channel.getChannelName();
        String channelVersion = channel.getChannelVersion();
        // The scan work is itself tracked in the container, so destroying the service also cancels
        // a scan in progress.
        addDispose(FusionWork.create(new FusionDisposedWorkGuide<Object>() {
            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super Object> dispatcher) throws Throwable {
                File cacheDir = FusionFileUtils.getFusionSubmitDataCacheDir();
                // A missing directory, or a plain file in its place, ends the scan through the
                // error path with nothing uploaded.
                if (cacheDir == null || !cacheDir.exists() || cacheDir.isFile()) {
                    dispatcher.error(new FileNotFoundException("暂无待上传的文件, 无需处理"));
                    return;
                }
                // 获取所有的json文件
                File[] files = cacheDir.listFiles((dir, name) -> !TextUtils.isEmpty(name) && name.endsWith(".json"));
                // listFiles returns null on an I/O error and an empty array when nothing matches;
                // both end the scan as an error.
                if (files == null || files.length <= 0) {
                    dispatcher.error(new FileNotFoundException("暂无待上传的文件, 无需处理"));
                    return;
                }
                for (File file : files) {
                    // Only the bare file name is passed, the same form that submit delivers.
                    IFusionDisposable disposable = FusionWorkApi.getGetSubmitDataFromLocalWorker(file.getName())
                            .flatMap(dataMap -> {
                                String action = dataMap.get("action");
                                if (TextUtils.isEmpty(action)) {
                                    // 没有action, 视为无需上报
                                    return null;
                                }
                                dataMap.remove("action");
                                return FusionWorkApi.getSubmitDataWorker(dataMap, channelName, channelVersion, action);
                            })
                            .workOn(IFusionSchedulers.io)
                            .work();
                    FusionSubmitDataService.this.addDispose(disposable);
                }
                // true is dispatched once every chain has been started, not when the chains have
                // finished.
                dispatcher.dispatch(true);
                dispatcher.finish();
            }
        }).workOn(IFusionSchedulers.io).work());
    }

    private void addDispose(IFusionDisposable work) {
        if (disposableContainer != null) {
            disposableContainer.add(work);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent, nothing is uploaded and the base class supplies the return value.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // 提交数据对应的文件名
        String dataFileName = intent.getStringExtra(KEY_SUBMIT_DATA_FILE_NAME);
        // 渠道名字
        String channelName = intent.getStringExtra(KEY_CHANNEL_NAME);
        // 渠道版本
        String channelVersion = intent.getStringExtra(KEY_CHANNEL_VERSION);
        submitData(dataFileName, channelName, channelVersion);
        // If the process is killed, this return value makes the system restart the service and
        // redeliver this intent, which uploads the same file again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Follows the same steps as FusionSubmitDataRowService.submit, but tracks the chain so that
     * onDestroy can cancel it.
     */
    private void submitData(String submitDataFileName, String channelName, String channelVersion) {
        logD("start submit data fileName :" + submitDataFileName);
        if (TextUtils.isEmpty(submitDataFileName)
                || TextUtils.isEmpty(channelName)
                || TextUtils.isEmpty(channelVersion)) {
            logD("submit data cancel : dataFileName or channelName or channelVersion is null or empty");
            return;
        }
        // 读取本地文件
        IFusionDisposable disposable = FusionWorkApi.getGetSubmitDataFromLocalWorker(submitDataFileName)
                .flatMap(dataMap -> {
                    String action = dataMap.get("action");
                    if (TextUtils.isEmpty(action)) {
                        // 没有action, 视为无需上报
                        return null;
                    }
                    dataMap.remove("action");
                    return FusionWorkApi.getSubmitDataWorker(dataMap, channelName, channelVersion, action);
                })
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(response -> {
                    if (response.isSuccess()) {
                        // 上传成功
                        logD("submit data info success : " + submitDataFileName);
                    } else {
                        logD("submit data info fail code : " + response.getCode() + " msg : " + response.getMsg());
                        // 上传失败
                    }
                }, throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    logD("submit data error : " + (throwable == null ? null : throwable.getMessage()));
                    // 上传失败
                });
        addDispose(disposable);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposableContainer != null) {
            disposableContainer.dispose();
        }
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}
