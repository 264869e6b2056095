/*
 * Asks the server whether one user is banned and tells a listener when the answer is yes. start()
 * posts a CheckBannedTask to the main looper. The task sends the request on the io scheduler and
 * drops non-banned answers in map. It then receives the outcome on the main scheduler. A banned
 * answer clears the handler and notifies the listener. A failed request reposts the same task
 * after BANNED_CHECK_DELAY_TIME. The handler, worker and listener are shared by start(), destroy()
 * and the task; destroy() cancels the request and pending posts, then clears the listener.
 */
package com.zg.fusion.user.helper;

import android.os.Handler;
import android.os.Looper;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.channel.FusionChannelManager;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.error.user.FusionUserErrorList;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;

public class FusionBannedHelper {

    private static final String TAG = "Fusion-banned-helper";

    /**
     * 300000 ms is five minutes; it is only used to delay the retry after a failed check.
     */
    private static final long BANNED_CHECK_DELAY_TIME = 300000L;

    private final String userId;
    private final Handler handler;
    private final CheckBannedTask checkBannedTask;

    private IOnUserBannedListener onUserBannedListener;
    private IFusionDisposable worker;

    public FusionBannedHelper(String userId, IOnUserBannedListener onUserBannedListener) {
        this.handler = new Handler(Looper.getMainLooper());
        this.checkBannedTask = new CheckBannedTask();
        this.userId = userId;
        this.onUserBannedListener = onUserBannedListener;
    }

    public void start() {
        // Clearing first means repeated start() calls leave one queued task instead of several.
        handler.removeCallbacksAndMessages(null);
        handler.post(checkBannedTask);
    }

    public void destroy() {
        // Disposes any in-flight request and drops queued retries. Nulling the listener means a
        // result that still arrives cannot reach the caller.
        IFusionDisposable worker = this.worker;
        if (worker != null) {
            worker.dispose();
        }
        handler.removeCallbacksAndMessages(null);
        onUserBannedListener = null;
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    public interface IOnUserBannedListener {

        void onUserBanned(String userId, String errorCode, String msg);

    }

    private class CheckBannedTask implements Runnable {

        @Override
        public void run() {
            logD("check banned task start with userId " + userId);

            //取消上一次的checkBanned
            if (worker != null) {
                logD("check banned dispose task");
                // Each run replaces the previous request, so at most one check is outstanding per
                // helper.
                worker.dispose();
            }
            IFusionChannel channel = FusionChannelManager.getInstance().getChannel();
            worker = FusionWorkApi.getCheckUserBannedWorker(channel.getChannelName(),
                    channel.getChannelVersion(), userId)
                    .workOn(IFusionSchedulers.io)
                    .map(result -> {
                        // Banned results pass through unchanged; a null result or a non-banned one
                        // is mapped to null.
                        if (result != null && result.isBanned()) {
                            return result;
                        }
                        return null;
                    })
                    .reportOn(IFusionSchedulers.main)
                    .work(result -> {
                        logD("USER BEEN BANNED userId : " + userId);
                        //被封禁，取消定时器
                        handler.removeCallbacksAndMessages(null);
                        if (onUserBannedListener != null) {
                            // The raw server code and message are turned into an ErrorBean by
                            // FusionUserErrorList before they reach the listener.
                            ErrorBean errorBean = FusionUserErrorList.parseUserBanned(result.getCode(), result.getMsg());
                            onUserBannedListener.onUserBanned(userId, errorBean.getCode(), errorBean.getMsg());
                        }
                    }, throwable -> {
                        FusionLog.Ex(TAG, throwable);
                        logD("check banned error : " + throwable.getMessage() + " start next check");
                        // Here this is the CheckBannedTask itself, so the same task runs again
                        // five minutes after any error.
                        handler.postDelayed(this, BANNED_CHECK_DELAY_TIME);
                    });
        }
    }
}
