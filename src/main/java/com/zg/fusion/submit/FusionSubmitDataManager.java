/*
 * Drives one game-data submission. submitData first lets the level-up interceptor drop throttled
 * reports, then sends the data down two independent paths. In the first path, the data is saved to
 * a local file on the io scheduler, and back on main that file name is handed to
 * FusionSubmitDataService, or to FusionSubmitDataRowService if starting the service throws. In the
 * second path, the data goes straight to the current channel's own submitData. start launches the
 * service with no extras, so only its creation-time scan of saved files does any work.
 */
package com.zg.fusion.submit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.channel.FusionChannelManager;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;

/**
 * description: 用户游戏数据上传类
 */
public class FusionSubmitDataManager {
    private static final String TAG = "FusionSubmitDataManager";

    public void start(Context context) {
        Intent serviceIntent = new Intent(context, FusionSubmitDataService.class);
        context.startService(serviceIntent);
    }

    public void submitData(Activity activity, FusionSubmitDataInfo dataInfo, String userId) {
        try {
            int dataType = dataInfo.getDataType();
            String roleId = dataInfo.getRoleId();
            // Only a false answer stops submission; if the check or the log line throws, the
            // exception is printed and submission goes ahead anyway.
            if (!FusionRoleLevelUpReportInterceptor.getInstance().shouldReportLevelUp(userId, roleId, dataType)) {
                // 距离上次上报等级不足, 不允许上报
                return;
            }
            logD("start submit data : uid : " + userId + " roleId:" + roleId + " type : " + dataType + " info : " + dataInfo);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // 渠道提交
        IFusionChannel channel = FusionChannelManager.getInstance().getChannel();
        String channelName = channel.getChannelName();
        String channelVersion = channel.getChannelVersion();
        FusionWorkApi.getSaveSubmitData2LocalWorker(dataInfo, userId)
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(fileName -> {
                    try {
                        // Starting a service can throw, for instance when the app may not start
                        // background services; the same file is then uploaded directly without a
                        // service.
                        FusionSubmitDataService.submit(activity, fileName, channelName, channelVersion);
                    } catch (Throwable th) {
                        th.printStackTrace();
                        FusionSubmitDataRowService.submit(activity, fileName, channelName, channelVersion);
                    }
                });
        // This runs immediately, without waiting for the local save or the upload to finish.
        channel.submitData(activity, dataInfo, userId);
    }

    private static final class Holder {
        private static final FusionSubmitDataManager instance = new FusionSubmitDataManager();
    }

    public static FusionSubmitDataManager getInstance() {
        return Holder.instance;
    }

    private FusionSubmitDataManager() {
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}
