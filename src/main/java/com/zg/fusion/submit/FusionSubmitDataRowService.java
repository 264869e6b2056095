/*
 * Uploads one saved submission file directly, without a Service, as the fallback path. The file is
 * read into a map on io, its "action" entry is taken out, and the remaining entries are sent with
 * the channel name and version through the submit worker. The outcome is only logged on main. The
 * handle returned by work is not kept, so nothing here cancels the upload.
 */
package com.zg.fusion.submit;

import android.app.Activity;
import android.text.TextUtils;

import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;

public class FusionSubmitDataRowService {
    private static final String TAG = "FusionSubmitDataRowService";

    public static void submit(Activity context, String submitDataFileName, String channelName, String channelVersion) {
        logD("start submit data fileName :" + submitDataFileName);
        // If any of the three values is null or empty, nothing is read and the caller is told
        // nothing.
        if (TextUtils.isEmpty(submitDataFileName)
                || TextUtils.isEmpty(channelName)
                || TextUtils.isEmpty(channelVersion)) {
            logD("submit data cancel : dataFileName or channelName or channelVersion is null or empty");
            return;
        }
        // 读取本地文件
        FusionWorkApi.getGetSubmitDataFromLocalWorker(submitDataFileName)
                .flatMap(dataMap -> {
                    String action = dataMap.get("action");
                    if (TextUtils.isEmpty(action)) {
                        // 没有action, 视为无需上报
                        return null;
                    }
                    // The action travels as its own argument to getSubmitDataWorker, so it is
                    // removed and does not appear among the data fields.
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
                    }
                }, throwable -> {
                    // Failures from either reading the file or uploading it arrive here; the
                    // message is read only when the throwable is not null.
                    FusionLog.Ex(TAG, throwable);
                    logD("submit data error : " + (throwable == null ? null : throwable.getMessage()));
                });
    }

    private static void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

}
