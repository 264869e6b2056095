/*
 * Periodically uploads float-view counters read from a shared-preferences store. startRecord
 * schedules SendTask on a main-looper handler; each run builds the log string and sends it with
 * the current user id. On success or error it schedules the next run three minutes later, so the
 * cycle repeats until stopRecord cancels the pending request and every queued task.
 */
package com.zg.sdk.floater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zg.common.base.utils.CommonSPHelper;
import com.zg.common.base.utils.initable.FusionContextUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.sdk.http.api.ZgWorkApi;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.user.ZgUserManager;

@Deprecated
public class FloatViewLogRecordHelper {

    public static final String TAG = "FloatViewLogRecordHelper";

    private static final String SP_NAME = "zg_sdk_float_log";

    private static final String KEY_PREFIX = "float_view_log_";

    //三分钟
    private static final int DELAY_TIME = 3 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private CommonSPHelper spHelper;
    private IFusionDisposable work;
    private final SendTask sendTask = new SendTask();
    private boolean isFirstSend = true;

    private FloatViewLogRecordHelper() {
        try {
            Context appContext = FusionContextUtil.getInstance().getAppContext();
            spHelper = new CommonSPHelper(appContext, SP_NAME);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

    }

    public void startRecord() {
        // Each call queues another delayed send; the first upload happens three minutes after the
        // call, not at once.
        handler.postDelayed(sendTask, DELAY_TIME);
    }

    private void sendRecord() {
        String log = generateFloatViewLog();
        String userId = ZgUserManager.getInstance().getUserId();
        // An empty or null user id is sent as "0", so the request always carries a value.
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        // Work runs on the io scheduler and reports on main, where the handler can be reposted;
        // the disposable is kept for stopRecord.
        work = ZgWorkApi.getSendFloatViewLogWork(log, userId)
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(response -> {
                    if (response.isSuccess()) {
                        resetLog();
                    }
                    // Rescheduling happens whether or not the response reports success, which
                    // keeps the cycle alive.
                    handler.postDelayed(sendTask, DELAY_TIME);
                }, e -> {
                    FusionLog.Ex(TAG, e);
                    handler.postDelayed(sendTask, DELAY_TIME);
                });
    }

    public void recordLog(int type, boolean isShowRedDot) {
    }

    public void stopRecord() {
        if (work != null) {
            work.dispose();
        }
        // Passing null removes every pending callback and message on this handler, including
        // queued SendTasks.
        handler.removeCallbacksAndMessages(null);
    }

    private String getKeyForType(int type) {
        return KEY_PREFIX + type;
    }

    private void resetLog() {
    }

    private String generateFloatViewLog() {
        if (spHelper == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Types 0 to 9 are read from keys like "float_view_log_3"; each hit appends
        // name-type-j:count plus |. For example, a count of 5 for type 0 gives
        // "浮标-0-0:5|浮标-0-1:5|", as the key ignores j.
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 2; j++) {
                spHelper.getInt(getKeyForType(i), 0);
                int cnt = spHelper.getInt(getKeyForType(i), 0);
                if (cnt != 0) {
                    if (i == 0) {
                        sb.append("浮标" + "-" + i + "-" + j + ":" + cnt + "|");
                    } else if (i == 9) {
                        // For type 9 only j = 0 is recorded, since the break below leaves the
                        // inner loop.
                        sb.append("广告" + "-" + i + "-" + j + ":" + cnt + "|");
                        break;
                    } else {
                        if (isFirstSend) {
                            String panelName = spHelper.getString("menu_" + i, null);
                            if (!TextUtils.isEmpty(panelName)) {
                                sb.append(panelName + "-" + i + "-" + j + ":" + cnt + "|");
                                continue;
                            }
                        }
                        ZgInitManager.getInstance().getInitConfig();
                    }
                }
            }
        }
        //去掉末尾的分隔符
        if (sb.length() > 0) {
            // Drops the trailing | left by the last entry; with no non-zero counts the result is
            // an empty string.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static FloatViewLogRecordHelper getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final FloatViewLogRecordHelper instance = new FloatViewLogRecordHelper();
    }

    private final class SendTask implements Runnable {
        @Override
        public void run() {
            sendRecord();
        }
    }
}
