/*
 * Shows an update prompt built from a SpreadBean and runs the APK download from it. initView fills
 * in the version and the HTML content, hides cancelling for forced updates and wires one update
 * button whose action follows currentState: in none or error a tap starts a download, and in
 * success a tap installs. startDownload works out a file name, creates a FusionDownloadHelper once
 * and routes the helper's listener callbacks into currentState, the button (through
 * updateDownloadButtonState) and the status text. dismiss destroys the helper.
 */
package com.zg.fusion.init.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zg.common.base.dialog.BaseDialog;
import com.zg.common.base.dialog.FusionDialogHelper;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.FusionToastUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.fusion.bean.init.FusionCheckUpdateResultBean;
import com.zg.fusion.utils.FusionApkUtil;

import java.io.File;

public class FusionUpdateDialog extends BaseDialog {
    /**
     * Fallback name used when neither the spread name nor the URL gives one.
     */
    private static final String DEFAULT_DOWNLOAD_NAME = "update.apk";

    private static final String APK_SUFFIX = ".apk";
    private static final String TAG = "Fusion-update";

    /**
     * When this marker appears in the spread game name, the update is optional; the marker is also
     * stripped from the file name.
     */
    private static final String NON_FORCE_UPDATE_TAG = "non-force";

    /**
     * Set only by the onComplete callback; installApk reports failure while it is null.
     */
    private File apkPath;
    private FusionDownloadHelper apkDownloadHelper;
    private Button btnUpdate;
    private TextView tvDes;
    /**
     * Drives the button's enabled state and label; none means no download has been tried yet.
     */
    private DownloadStatus currentState = DownloadStatus.none;
    private final FusionCheckUpdateResultBean.SpreadBean spread;

    public FusionUpdateDialog(Activity activity, FusionCheckUpdateResultBean.SpreadBean spread) {
        super(activity);
        this.spread = spread;
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        setContentView(FusionResUtil.getInstance().getLayoutByName("dialog_zg_fusion_update"));
        FusionDialogHelper.initStyle(this);
        FusionCheckUpdateResultBean.SpreadBean spread = this.spread;
        // With a null spread the dialog is dismissed before initView, so no views or listeners are
        // wired.
        if (spread == null) {
            logD("Fusion update dialog onCreate with null spread, now dismiss it");
            dismiss();
            return;
        }
        initView();
    }


    @Override
    public void show() {
        super.show();
        FusionReportStepManager.getInstance().dispatchShowUpdate();
    }

    private void initView() {
        FusionCheckUpdateResultBean.SpreadBean spread = this.spread;
        TextView subTitle = findViewById(FusionResUtil.getInstance().getIdByName("tv_sub_title"));
        String subStr = getContext().getString(FusionResUtil.getInstance().getStringResByName("zg_fusion_init_update_dialog_sub_title"), spread.getGameVersion());
        subTitle.setText(subStr);
        String content = spread.getContent();

        TextView tvContent = findViewById(FusionResUtil.getInstance().getIdByName("tv_content"));
        if (!TextUtils.isEmpty(content)) {
            // All three line-ending forms become <br>, because Html.fromHtml treats raw newlines
            // as whitespace. "\r\n" is replaced first so it gives one break instead of two:
            // "a\r\nb" becomes "a<br>b". LinkMovementMethod makes links in the content clickable.
            String replaceStr = content.replaceAll("\r\n", "<br>").replaceAll("\r", "<br>").replaceAll("\n", "<br>");
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(Html.fromHtml(replaceStr));
        }

        View btnCancel = findViewById(FusionResUtil.getInstance().getIdByName("btn_cancel"));
        View vCenter = findViewById(FusionResUtil.getInstance().getIdByName("v_center"));
        // A forced update hides the cancel button and the v_center view, leaving only the update
        // button.
        if (forceUpdate(spread)) {
            btnCancel.setVisibility(View.GONE);
            vCenter.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            vCenter.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(v -> {
                FusionReportStepManager.getInstance().dispatchCancelUpdate();
                dismiss();
            });
        }
        btnUpdate = findViewById(FusionResUtil.getInstance().getIdByName("btn_update"));
        updateDownloadButtonState();
        btnUpdate.setOnClickListener(v -> {
            // Taps in start or progress do nothing. The state moves to start before the download
            // begins, so a second tap before onStart does not launch a second download.
            if (currentState == DownloadStatus.none || currentState == DownloadStatus.error) {
                currentState = DownloadStatus.start;
                updateDownloadButtonState();
                startDownload();
            } else if (currentState == DownloadStatus.success) {
                installApk();
            }
        });
        tvDes = findViewById(FusionResUtil.getInstance().getIdByName("tv_des"));

    }

    private void installApk() {
        File path = apkPath;
        // With no saved file the state switches to error, so the next tap downloads again.
        if (path == null) {
            FusionToastUtil.show(getContext(), "安装失败, 请重新下载");
            currentState = DownloadStatus.error;
            updateDownloadButtonState();
            tvDes.setText("下载失败...请点击重试");
            return;
        }
        String authority = getContext().getPackageName() + ".zg.provider";
        FusionApkUtil.installApk(getContext(), authority, path);
    }

    private void startDownload() {
        FusionReportStepManager.getInstance().dispatchStartUpdate();
        FusionCheckUpdateResultBean.SpreadBean spread = this.spread;
        String url = spread == null ? null : spread.getLink();
        // Without a link there is nothing to download, so the dialog shows a toast and closes.
        if (spread == null || TextUtils.isEmpty(url)) {
            FusionToastUtil.show(getContext(), "获取版本信息出错, 请稍后重试");
            dismiss();
            return;
        }
        // The name is derived in order. For example, the spread name "game-non-force" becomes
        // "game-.apk"; with a null name, a URL ending in "/dl/game.apk?x=1" gives "game.apk";
        // otherwise "update.apk" is used. ".apk" is appended when it is missing.
        String name = spread.getSpreadGameName();
        if (name != null) {
            name = name.replaceAll(NON_FORCE_UPDATE_TAG, "");
        }
        if (TextUtils.isEmpty(name)) {
            name = getNameFromUrl(url);
        }
        if (TextUtils.isEmpty(name)) {
            name = getDefaultDownloadName();
        }
        if (!name.endsWith(APK_SUFFIX)) {
            name = name + APK_SUFFIX;
        }
        PackageManager pm = getContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The notification icon is the app's own launcher icon.
        int notifyIcon = applicationInfo.icon;
        // The helper is created once and reused, so a retry calls start() on it again with the URL
        // and name from the first attempt.
        if (apkDownloadHelper == null) {
            apkDownloadHelper = new FusionDownloadHelper(getContext(), url, name, notifyIcon);
            apkDownloadHelper.setDownloadListener(new IFusionDownloadListener() {
                @Override
                public void onStart() {
                    currentState = DownloadStatus.start;
                    updateDownloadButtonState();
                    tvDes.setText("正在下载...");
                }

                @Override
                public void onProgress(long totalSize, long currentSize) {
                    currentState = DownloadStatus.progress;
                    updateDownloadButtonState();
                    // The percent is computed as in the service, and the text adds the raw byte
                    // counts.
                    String body = "正在下载 : " + (int) (1.0F * currentSize / totalSize * 100) + "%" + "\n" +
                            "总大小 : " + totalSize + "  已下载 : " + currentSize;
                    tvDes.setText(body);
                }

                @Override
                public void onComplete(File savedFilePath) {
                    FusionReportStepManager.getInstance().dispatchUpdateDownSuc();
                    currentState = DownloadStatus.success;
                    apkPath = savedFilePath;
                    updateDownloadButtonState();
                    tvDes.setText("下载完成, 请点击安装!");
                }

                @Override
                public void onError(Throwable error) {
                    FusionReportStepManager.getInstance().dispatchUpdateDownFail();
                    currentState = DownloadStatus.error;
                    updateDownloadButtonState();
                    tvDes.setText("下载失败...请点击重试");
                }

            });
        }
        apkDownloadHelper.start();
    }

    private void updateDownloadButtonState() {
        switch (currentState) {
            case none:
                btnUpdate.setEnabled(true);
                btnUpdate.setText(FusionResUtil.getInstance().getStringResByName("zg_fusion_update_now"));
                break;
            case start:
                btnUpdate.setEnabled(false);
                btnUpdate.setText(FusionResUtil.getInstance().getStringResByName("zg_fusion_apk_downloading"));
                break;
            case progress:
                // progress only disables the button and keeps the label set by start.
                if (btnUpdate.isEnabled()) {
                    btnUpdate.setEnabled(false);
                }
                break;
            case error:
                btnUpdate.setEnabled(true);
                btnUpdate.setText(FusionResUtil.getInstance().getStringResByName("zg_fusion_apk_re_download"));
                break;
            case success:
                btnUpdate.setEnabled(true);
                btnUpdate.setText(FusionResUtil.getInstance().getStringResByName("zg_fusion_apk_install_now"));
                break;
        }
    }

    /**
     * Percent-escapes are decoded, the query is dropped and the last path segment is returned. The
     * result is null when the URL ends with '/' or has no '/'. The query is stripped only when '?'
     * is not the first character.
     */
    private String getNameFromUrl(String url) {
        String filename;
        String decodedUrl = Uri.decode(url);
        if (decodedUrl != null) {
            int queryIndex = decodedUrl.indexOf('?');
            if (queryIndex > 0) {
                decodedUrl = decodedUrl.substring(0, queryIndex);
            }
            if (!decodedUrl.endsWith("/")) {
                int index = decodedUrl.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = decodedUrl.substring(index);
                    return filename;
                }
            }
        }
        filename = null;
        return filename;
    }

    /**
     * A missing name counts as forced; only the presence of the marker makes the update optional.
     */
    private boolean forceUpdate(FusionCheckUpdateResultBean.SpreadBean spread) {
        String name = spread == null ? null : spread.getSpreadGameName();
        if (name == null) {
            return true;
        }
        return !name.contains(NON_FORCE_UPDATE_TAG);
    }


    @Override
    public void dismiss() {
        // The helper is released on every dismissal; on the null-spread path it was never created
        // and is skipped.
        super.dismiss();
        if (apkDownloadHelper != null) {
            apkDownloadHelper.destroy();
        }
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    private String getDefaultDownloadName() {
        return DEFAULT_DOWNLOAD_NAME;
    }

    private static class ApkInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FusionLog.d(TAG, "onReceive: intent : " + intent);
        }
    }

    /**
     * The state moves from none to start, then through progress, ending in success or error; a tap
     * in none or error goes back to start.
     */
    private enum DownloadStatus {
        none,
        start,
        progress,
        error,
        success
    }
}
