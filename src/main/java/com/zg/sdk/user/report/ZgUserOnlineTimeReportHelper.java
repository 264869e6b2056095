/*
 * Reports how long a user has been online by posting a task on a main-looper Handler every five
 * minutes. startReport clears pending posts and any running request, stamps the start time in
 * seconds and schedules the first run. Each run sends the seconds since lastReportTime through a
 * worker that runs on the io scheduler and reports on the main scheduler. An unrestricted code
 * restamps the time and reschedules, an underage or unverified code stops the cycle and tells the
 * listener, and any other code or an error reschedules without restamping. destroy cancels
 * everything and drops the listener.
 */
package com.zg.sdk.user.report;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.sdk.http.api.ZgWorkApi;

import java.util.Objects;

/**
 * 用户在线时长上报
 */
public class ZgUserOnlineTimeReportHelper {

    private static final String TAG = "UserOnlineTimeReportHelper";

    /**
     * 上报任务延时时间 (5min)
     */
    private static final long DELAY_TIME = 5 * 60 * 1000;
    /**
     * 实名认证未成年
     */
    public static final String CODE_UNDERAGE = "10011";
    /**
     * 实名认证未实名
     */
    public static final String CODE_UN_REAL_NAME = "10012";
    /**
     * 不限制
     */
    public static final String CODE_UN_LIMIT = "10010";


    /**
     * 用户下线监听器
     */
    private IOnUserOffLineListener onUserOffLineListener;

    private final OnlineTimeReportTask onlineTimeReportTask;

    /**
     * Bound to the main looper, so every run and repost happens on the main thread, and
     * removeCallbacksAndMessages(null) clears all pending runs at once.
     */
    private final Handler handler;

    private final String userId;

    /**
     * 上次上报时间
     */
    private long lastReportTime = 0;

    /**
     * Handle of the current report request; it is disposed before each run, on restart and on
     * destroy.
     */
    private IFusionDisposable worker;

    public ZgUserOnlineTimeReportHelper(String userId, IOnUserOffLineListener onUserOffLineListener) {
        this.handler = new Handler(Looper.getMainLooper());
        this.onlineTimeReportTask = new OnlineTimeReportTask();
        this.userId = userId;
        this.onUserOffLineListener = onUserOffLineListener;
    }

    /**
     * 开始上报
     */
    public void startReport() {

        // Clearing earlier posts means repeated calls leave one pending task, not several parallel
        // cycles.
        handler.removeCallbacksAndMessages(null);

        if (worker != null) {
            worker.dispose();
        }

        // Baseline for the first run, which then reports about 300 seconds.
        lastReportTime = getNowSecond();

        handler.postDelayed(onlineTimeReportTask, DELAY_TIME);
    }

    /**
     * 当前时间戳（秒）
     */
    private long getNowSecond() {
        return System.currentTimeMillis() / 1000;
    }


    /**
     * OnlineTimeReport 的上报任务
     */
    private class OnlineTimeReportTask implements Runnable {
        @Override
        public void run() {
            logD("user online time report task start with userId : " + userId);

            //关掉正在执行的worker
            if (worker != null) {
                worker.dispose();
            }

            String uid = userId;

            // An empty user id ends the cycle here because nothing is reposted; only another
            // startReport restarts it.
            if (TextUtils.isEmpty(uid)) {
                //userId 为空, uid无效的情况
                return;
            }

            //用户在线时长 单位秒
            long userOnlineTime = getNowSecond() - lastReportTime;

            worker = ZgWorkApi.getUserOnlineReportWorker(uid, userOnlineTime)
                    .workOn(IFusionSchedulers.io)
                    .reportOn(IFusionSchedulers.main)
                    .work(responseWrapper -> {

                        String code = responseWrapper.getCode();

                        if (unLimit(code)) {
                            //不存在限制 更新时间 延迟5分钟进行下一次上报
                            lastReportTime = getNowSecond();
                            handler.postDelayed(onlineTimeReportTask, DELAY_TIME);
                        } else if (isUnderAge(code)) {
                            //未成年
                            if (onUserOffLineListener != null) {
                                // No repost follows, so reporting stops and the listener decides
                                // what happens next; the code sent is the matching constant.
                                onUserOffLineListener.onUserOffLine(uid, CODE_UNDERAGE, responseWrapper.getMsg());
                            }
                        } else if (unRealName(code)) {
                            //未实名认证
                            if (onUserOffLineListener != null) {
                                onUserOffLineListener.onUserOffLine(uid, CODE_UN_REAL_NAME, responseWrapper.getMsg());
                            }
                        } else {
                            // Unknown codes keep polling but leave lastReportTime alone, so after
                            // one such response the next run reports about 600 seconds instead of
                            // 300.
                            handler.postDelayed(onlineTimeReportTask, DELAY_TIME);
                        }
                    }, e -> {
                        FusionLog.Ex(TAG, e);
                        // Errors are logged and retried on the same five-minute schedule, also
                        // without restamping.
                        handler.postDelayed(onlineTimeReportTask, DELAY_TIME);
                    });
        }
    }

    public void destroy() {

        if (worker != null) {
            worker.dispose();
        }

        handler.removeCallbacksAndMessages(null);

        // With the listener null, a later restricted response reaches no one; a later startReport
        // would still send reports.
        onUserOffLineListener = null;
    }

    /**
     * 是否为未成年
     *
     * @param code code
     * @return true 未成年 false 成年
     */
    public static boolean isUnderAge(String code) {
        // Objects.equals accepts a null code, which matches none of the three constants and so
        // falls to the reschedule branch in the task.
        return Objects.equals(CODE_UNDERAGE, code);
    }

    /**
     * 是否为未实名
     *
     * @param code code
     * @return true 未实名 false 不用考虑实名
     */
    public static boolean unRealName(String code) {
        return Objects.equals(CODE_UN_REAL_NAME, code);
    }

    /**
     * 是否为不限制
     *
     * @param code code
     * @return true 不限制 false 执行其他操作
     */
    public static boolean unLimit(String code) {
        return Objects.equals(CODE_UN_LIMIT, code);
    }

    private void logD(String m) {
        FusionLog.d(TAG, m);
    }


    /**
     * 用户离线监听
     */
    public interface IOnUserOffLineListener {

        /**
         * 用户离线
         *
         * @param userId  用户id
         * @param code    离线原因代码
         * @param message 离线原因消息
         */
        void onUserOffLine(String userId, String code, String message);
    }

}
