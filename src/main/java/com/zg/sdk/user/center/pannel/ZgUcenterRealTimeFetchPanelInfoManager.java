/*
 * After login, periodically fetches the user-center panel configuration and feeds the result to
 * the panel info manager and the red-dot refresh, and stops on logout. onUserLogin clears any
 * earlier loop, reads the user's panel config and, if real-time fetching is on, posts the first
 * fetch after the configured delay on a main-thread Handler. Each fetch, whether it succeeds or
 * fails, posts the next one after fetchDelayTime seconds, so the loop continues until clearTask
 * runs. fetchWork and the Handler's queue are the state that clearTask resets.
 */
package com.zg.sdk.user.center.pannel;

import android.os.Handler;
import android.os.Looper;

import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.sdk.bean.init.ZgInitPanelInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.http.api.ZgWorkApi;
import com.zg.sdk.submit.ZgSubmitDataManager;
import com.zg.sdk.user.ZgUserManager;
import com.zg.sdk.user.center.ZgUserCenterManager;

/**
 * 登录后按面板配置定时拉取用户中心面板设置，登出时停止。
 */
public class ZgUcenterRealTimeFetchPanelInfoManager {

    // 单位：秒
    private static final long DEF_FETCH_DELAY_TIME = 600L;
    /**
     * Interval between fetches in seconds, converted to milliseconds only when posting.
     */
    private long fetchDelayTime = DEF_FETCH_DELAY_TIME;
    /**
     * Bound to the main looper, so the fetch task is posted to and run from the main thread.
     */
    private final Handler handler;
    private final Runnable loopFetchPanelInfoTask = new Runnable() {
        @Override
        public void run() {
            loopFetchPanelInfo();
        }
    };
    /**
     * The fetch currently in flight; disposed before a new fetch starts and on clearTask.
     */
    private IFusionDisposable fetchWork = null;
    private ZgUcenterRealTimeFetchPanelInfoManager() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Clears first, so a repeat login or a login without real-time fetching always stops the
     * earlier loop.
     */
    public void onUserLogin(ZgUserInfo userInfo) {
        this.clearTask();
        if (userInfo == null) {
            return;
        }
        final ZgUserInfo.UcenterPanelConfig panelConfig = userInfo.getPanelConfig();
        if (panelConfig == null) {
            return;
        }
        boolean realTimeFetch = panelConfig.isRealTimeFetch();
        if (!realTimeFetch) {
            return;
        }
        long realTimeFetchDelayTime = panelConfig.getRealTimeFetchDelayTime();
        // A non-positive interval falls back to the default, for example 0 gives 600 s, which is
        // 600000 ms per cycle.
        this.fetchDelayTime = realTimeFetchDelayTime > 0L ? realTimeFetchDelayTime : DEF_FETCH_DELAY_TIME;

        // The first fetch delay is also given in seconds; a value of 5 posts the first fetch after
        // 5000 ms.
        long delay = panelConfig.getFirstFetchDelayTime() * 1000L;
        this.startLoopFetchPanelConfig(delay);
    }

    private void startLoopFetchPanelConfig() {
        this.startLoopFetchPanelConfig(this.fetchDelayTime * 1000L);
    }
    private void startLoopFetchPanelConfig(long delayMill) {
        this.handler.postDelayed(this.loopFetchPanelInfoTask, delayMill);
    }
    /**
     * Returns null when nobody is logged in; the fetch is still issued with that null.
     */
    private String getUserId() {
        if (!ZgUserManager.getInstance().isLogin()) {
            return null;
        }
        ZgUserInfo userInfo = ZgUserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return null;
        }
        return userInfo.getUserId();
    }
    private String getRoleId() {
        FusionSubmitDataInfo dataInfo = ZgSubmitDataManager.getInstance().getDataInfo();
        if (dataInfo == null) {
            return null;
        }
        return dataInfo.getRoleId();
    }
    /**
     * Disposes any earlier fetch, then runs the request on the io scheduler and reports on main;
     * success and error both reschedule.
     */
    private void loopFetchPanelInfo() {
        if (this.fetchWork != null) {
            this.fetchWork.dispose();
        }
        this.fetchWork = ZgWorkApi.getFetchPanelInfoConfigWorker(this.getUserId(), this.getRoleId())
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(response -> {
                    ZgInitPanelInfo panelInfo = response != null && response.isSuccess() ? response.getData() : null;
                    // Only a successful response with data updates the panel info and the dot;
                    // otherwise the next fetch is still scheduled.
                    if (panelInfo != null) {
                        ZgUcenterPanelInfoManager.getInstance().init(panelInfo);
                        ZgUserCenterManager.getInstance().updateDot();
                    }
                    this.startLoopFetchPanelConfig();
                }, e -> {
                    e.printStackTrace();
                    this.startLoopFetchPanelConfig();
                });
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every pending message and runnable on this
     * Handler, including the next scheduled fetch.
     */
    private void clearTask() {
        if (this.fetchWork != null) {
            this.fetchWork.dispose();
        }
        this.handler.removeCallbacksAndMessages(null);
    }
    public void onUserLogout() {
        this.clearTask();

    }
    /**
     * Lazy singleton through the holder class, created on first getInstance call.
     */
    public static ZgUcenterRealTimeFetchPanelInfoManager getInstance() {
        return ZgUcenterRealTimeFetchPanelInfoManager.Holder.instance;
    }

    private static final class Holder {
        private static final ZgUcenterRealTimeFetchPanelInfoManager instance = new ZgUcenterRealTimeFetchPanelInfoManager();
    }
}
