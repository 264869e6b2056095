/*
 * Runs an APK download as an Android started service. start() packs the URL, a file name and a
 * notification icon into an intent, and onStartCommand copies them into fields before calling
 * startDownload. startDownload builds a disposable work that fetches the URL on the io scheduler
 * and streams it into a file under FusionFileUtils.getFusionApkDownloadPath(). The work emits
 * FusionDownloadStatus values that arrive on the main scheduler at onStart, onProgress, onComplete
 * or onError, and each of these updates a notification and forwards the event to
 * FusionDownloadNotifyManager. onComplete launches the installer and stops the service; onDestroy
 * disposes the work, which also cancels an in-flight HTTP call.
 */
package com.zg.fusion.init.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zg.common.base.http.FusionNet;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.base.work.FusionDisposedWorkGuide;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.http.base.IFusionCall;
import com.zg.fusion.http.base.IFusionCancelable;
import com.zg.fusion.http.base.IFusionNetClient;
import com.zg.fusion.http.base.IFusionResponse;
import com.zg.fusion.http.base.common.FusionCancelException;
import com.zg.fusion.http.base.common.FusionRequest;
import com.zg.fusion.http.base.common.FusionRequestBuilder;
import com.zg.fusion.utils.FusionApkUtil;
import com.zg.fusion.utils.FusionNotifyUtil;
import com.zg.fusion.utils.initable.FusionFileUtils;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FusionDownloadService extends Service {
    public static final String KEY_URL = "key_url";
    /**
     * The value under this key is a file name that guideWorkInner resolves against the download
     * directory, not an absolute path.
     */
    public static final String KEY_SAVED_FILE_PATH = "key_saved_file_patH";
    public static final String TAG = "Fusion-download";
    private static final String KEY_NOTIFY_ICON = "key_notify_icon";
    /**
     * Handle to the running download; startDownload replaces it and onDestroy disposes it.
     */
    private IFusionDisposable work;
    /**
     * The last accepted url, file name and icon stay in these fields so that a later intent
     * without extras can repeat the same download.
     */
    private String url;
    private String savedFileName;
    private int notifyIcon;
    /**
     * Set only by onComplete and reset by onStart; onDestroy keeps the notification only when this
     * is true, so the install prompt survives stopSelf.
     */
    private boolean isDownloadComplete = false;
    /**
     * Last whole percent shown; MIN_VALUE means none yet, so the first Progress event always
     * refreshes the notification.
     */
    private int lastProgress = Integer.MIN_VALUE;

    /**
     * Stopping runs onDestroy, which disposes the work and clears the notification if the download
     * has not finished.
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, FusionDownloadService.class);
        context.stopService(intent);
    }

    /**
     * Calling this while a download runs replaces it, because startDownload disposes the previous
     * work first.
     */
    public static void start(Context context, String url, String savedFilaPath, int notifyIcon) {
        Intent intent = new Intent(context, FusionDownloadService.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_SAVED_FILE_PATH, savedFilaPath);
        intent.putExtra(KEY_NOTIFY_ICON, notifyIcon);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logD("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logD("onStartCommand intent : " + intent + " flags : " + flags + " startId : " + startId);
        // With no intent there is nothing to download, and START_NOT_STICKY keeps the system from
        // restarting the service for this call.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra(KEY_URL);
        String savedFileName = intent.getStringExtra(KEY_SAVED_FILE_PATH);
        // A missing icon extra reads as 0.
        int notifyIcon = intent.getIntExtra(KEY_NOTIFY_ICON, 0);
        // The "tap to continue" notification carries no extras: a retry goes on with the stored ones.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(savedFileName)) {
            url = this.url;
            savedFileName = this.savedFileName;
            notifyIcon = this.notifyIcon;
        }
        logD("onStartCommand savedFileName : " + savedFileName + " url : " + url);
        // If no URL or no file name is left after the fallback, nothing is started; for example, a
        // first start with empty extras and empty fields returns here.
        if ((TextUtils.isEmpty(this.url) && TextUtils.isEmpty(url)) || TextUtils.isEmpty(savedFileName)) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (TextUtils.isEmpty(this.savedFileName) && TextUtils.isEmpty(savedFileName)) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The fields must be set before startDownload, which reads them rather than parameters.
        this.url = url;
        this.savedFileName = savedFileName;
        this.notifyIcon = notifyIcon;
        startDownload();
        // If the process is killed, START_REDELIVER_INTENT has the system resend the intent, and
        // the download restarts from byte zero because the old file is deleted first.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        logD("onBind intent : " + intent);
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logD("onUnBind intent :" + intent);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logD("onDestroy");
        // Disposing goes through the guide's dispose override, so a blocked HTTP call is cancelled
        // too.
        if (this.work != null) {
            logD("dispose work");
            this.work.dispose();
        }
        if (!isDownloadComplete) {
            FusionNotifyUtil.cancelNotification(this);
        }
    }

    private void startDownload() {
        // At most one download writes at a time. url and fileName are copied into locals so the
        // work keeps the values it started with even if the fields change later.
        if (work != null) {
            work.dispose();
            work = null;
        }
        String url = this.url;
        String fileName = this.savedFileName;
        work = FusionWork.getInstance().getWorkClient().create(
                new FusionDisposedWorkGuide<FusionDownloadStatus>() {
                    // Set before the blocking call so that dispose(), which can run on another
                    // thread, can cancel the request.
                    private IFusionCancelable cancelable = null;

                    private void guideWorkInner(IFusionWorkDispatcher<? super FusionDownloadStatus> dispatcher,
                                                String url,
                                                String fileName)
                            throws Throwable {
                        //下载路径
                        File apkDownloadPath = FusionFileUtils.getFusionApkDownloadPath();
                        final File file = new File(apkDownloadPath, fileName);
                        // The canonical-path check rejects names such as "../x.apk" that would
                        // leave the download directory; the error reaches onError.
                        if (!isInsideDir(apkDownloadPath, file)) {
                            dispatcher.error(new IOException("Invalid file name : " + fileName));
                            return;
                        }
                        // Any earlier partial file is removed before the request.
                        if (file.exists()) {
                            file.delete();
                        }
                        // Disposal is checked between steps so that no request starts for a
                        // download that has already been stopped.
                        if (isDisposed()) {
                            return;
                        }
                        IFusionNetClient client = FusionNet.getInstance().getNetClient();
                        // Connect and read timeouts are both 30 seconds, given in milliseconds.
                        FusionRequest request = FusionRequestBuilder.GET()
                                .timeout(30 * 1000)
                                .readTimeout(30 * 1000)
                                .url(url)
                                .build();
                        IFusionCall call = client.newCall();
                        cancelable = call;
                        IFusionResponse fusionResponse = null;
                        // A cancelled call throws FusionCancelException, which is swallowed. The
                        // response stays null and the work ends without error or Done, so stopping
                        // the service shows no error notification.
                        try {
                            fusionResponse = call.call(request);
                        } catch (FusionCancelException e) {
                            e.printStackTrace();
                        }
                        if (fusionResponse == null) {
                            return;
                        }
                        // If the work was disposed while waiting for the response, the body stream
                        // is closed to release the connection before returning.
                        if (isDisposed()) {
                            try {
                                fusionResponse.getBody().source().close();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        if (fusionResponse.isSuccessful()) {
                            InputStream is = null;
                            byte[] buf = new byte[4096];
                            int len = 0;
                            FileOutputStream fos = null;
                            long totalLength = 0;
                            try {
                                fos = new FileOutputStream(file);
                                is = fusionResponse.getBody().source();
                                // contentLength may be -1 when the size is unknown; onProgress
                                // handles that case.
                                totalLength = fusionResponse.getBody().contentLength();
                                int progress = 0;
                                // Disposal is checked before every read of up to 4096 bytes, and
                                // progress counts cumulative bytes. For example, a 10000-byte body
                                // read in full buffers gives Progress events at 4096, 8192 and
                                // 10000.
                                while (!isDisposed() && (len = is.read(buf, 0, buf.length)) != -1) {
                                    fos.write(buf, 0, len);
                                    progress += len;
                                    dispatcher.dispatch(new FusionDownloadStatus.Progress(totalLength, progress));
                                }
                                fos.flush();
                                fos.close();
                                // A download disposed partway leaves a partial file and emits
                                // nothing further.
                                if (isDisposed()) {
                                    return;
                                }
                                dispatcher.dispatch(new FusionDownloadStatus.Done(file));
                                dispatcher.finish();
                            } catch (Throwable e) {
                                dispatcher.error(e);
                            } finally {
                                // Both streams are closed on every path; on the success path fos
                                // was already closed, and any error from closing again is only
                                // printed.
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            return;
                        }
                        // A non-successful status becomes an IOException carrying the code and
                        // message.
                        dispatcher.error(new IOException("Http Error : code = " + fusionResponse.getCode() + " msg = " + fusionResponse.getMessage()));
                    }

                    @Override
                    protected void guideWorkActual(IFusionWorkDispatcher<? super FusionDownloadStatus> dispatcher) throws Throwable {
                        // The start marker is emitted before the request so that the notification
                        // appears as soon as the work runs.
                        if (isDisposed()) {
                            return;
                        }
                        dispatcher.dispatch(FusionDownloadStatus.start);
                        guideWorkInner(dispatcher, url, fileName);
                    }

                    @Override
                    public void dispose() {
                        // super.dispose marks the work disposed for the isDisposed checks; the
                        // current call is then cancelled so that a blocked call() returns. The
                        // field is read into a local because the io thread sets it.
                        super.dispose();
                        IFusionCancelable cancelable = this.cancelable;
                        if (cancelable != null) {
                            cancelable.cancel();
                        }
                    }
                })
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(
                        (value) -> {
                            // start is a single shared instance, so it is matched by identity; the
                            // other statuses are matched by type.
                            if (value == FusionDownloadStatus.start) {
                                onStart();
                            } else if (value instanceof FusionDownloadStatus.Progress) {
                                FusionDownloadStatus.Progress progress = (FusionDownloadStatus.Progress) value;
                                onProgress(progress.totalSize, progress.progress);
                            } else if (value instanceof FusionDownloadStatus.Done) {
                                FusionDownloadStatus.Done done = (FusionDownloadStatus.Done) value;
                                onComplete(done.filePath);
                            }
                        }, e -> onError(e)
                );
    }

    private void onStart() {
        // Both flags are reset so that a retry after an error starts with fresh percent tracking.
        isDownloadComplete = false;
        logD("start");
        lastProgress = Integer.MIN_VALUE;
        String title = getString(FusionResUtil.getInstance().getStringResByName("zg_fusion_apk_update_start_download"));
        String des = getString(FusionResUtil.getInstance().getStringResByName("zg_fusion_apk_update_start_download_des"));
        FusionNotifyUtil.showNotification(this, notifyIcon, title, des);
        FusionDownloadNotifyManager.getInstance().notifyStart(url, savedFileName);
    }

    private void onProgress(long total, long progress) {
        // The percent is computed in float. For example, 2,500,000 of 10,000,000 bytes gives 25.
        // Because only a change of whole percent refreshes the notification, a 10 MB stream in
        // 4096-byte chunks causes about 100 updates instead of about 2,441.
        int current = (int) (1.0F * progress / total * 100);
        logD("onProgress total : " + total + " progress : " + progress + " current : " + current + " last : " + lastProgress);
        if (current == lastProgress) {
            return;
        }
        lastProgress = current;
        // An unknown length (total -1) passes max -1 and gives a negative current, so the percent
        // text is empty; for example, total -1 with progress 4096 gives current -409600 and an
        // empty string.
        int max = total == -1 ? -1 : 100;
        String percent = current < 0 ? "" : (current + "%");
        String body = getString(FusionResUtil.getInstance().getStringResByName("zg_fusion_apk_update_download_progress"), percent);
        String title = getString(FusionResUtil.getInstance().getStringResByName("zg_fusion_apk_update_start_downloading"));
        FusionNotifyUtil.showProgressNotification(this, notifyIcon, title, body, max, current);
        FusionDownloadNotifyManager.getInstance().notifyProgress(url, savedFileName, total, progress);
    }

    private void onError(Throwable e) {
        // The service keeps running and the fields stay set, so a later start without extras
        // retries the same download.
        logD("onError e :" + e);
        String title = getString(FusionResUtil.getInstance().getStringResByName("zg_fusion_apk_download_error"));
        String click = getString(FusionResUtil.getInstance().getStringResByName("zg_fusion_apk_update_click_to_continue_download"));
        FusionNotifyUtil.showErrorNotification(this, notifyIcon, title, click);
        FusionDownloadNotifyManager.getInstance().notifyError(url, savedFileName, e);
    }

    private void onComplete(File path) {
        // This is set before stopSelf so that onDestroy leaves the install notification in place.
        isDownloadComplete = true;
        logD("onComplete path : " + path);
        String title = getString(FusionResUtil.getInstance().getStringResByName("zg_fusion_apk_download_finish"));
        String click = getString(FusionResUtil.getInstance().getStringResByName("zg_fusion_apk_update_click_to_install"));
        // The same package-derived authority is used both by the notification's tap action and by
        // the direct install call.
        String authority = getPackageName() + ".zg.provider";
        FusionNotifyUtil.showDoneNotification(this, notifyIcon, title, click, authority, path);
        FusionApkUtil.installApk(this, authority, path);
        FusionDownloadNotifyManager.getInstance().notifyComplete(url, savedFileName, path);
        stopSelf();
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    /**
     * A trailing separator is appended so that a directory "/a/apk" does not accept
     * "/a/apk2/x.apk". Canonical paths resolve ".." segments, and an IOException from resolving
     * them propagates out of guideWorkInner.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }
}
