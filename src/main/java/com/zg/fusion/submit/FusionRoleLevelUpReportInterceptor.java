/*
 * Throttles level-up reports so that one user, role and report type passes at most once per 60
 * seconds, while every other report type passes unconditionally. shouldReportLevelUp asks
 * shouldReportInner for a decision and stores the current time only when the answer is true. Times
 * live in a map keyed by user, role and type, and that map belongs to the single instance reached
 * through getInstance. A key with no stored time, or any error while reading the stored time, lets
 * the report through.
 */
package com.zg.fusion.submit;

import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.utils.initable.FusionLog;

import java.util.HashMap;

/**
 * description: 上报升级拦截器
 */
public class FusionRoleLevelUpReportInterceptor {
    private static final String TAG = "FusionRoleLevelUpReportInterceptor";
    /**
     * 上报等级上报间隔(毫秒)
     */
    private static final int ROLE_LEVEL_REPORT_INTERVAL = 60 * 1000;

    /**
     * 上报等级相关 : 上次上报的时间
     */
    private final HashMap<String, String> lastReportTime = new HashMap<>();

    /**
     * 判断是否允许上报
     */
    public boolean shouldReportLevelUp(String userId, String roleId, int reportType) {
        // 4 : 升级上报
        if (reportType != FusionSubmitDataInfo.TYPE_LEVEL_UP) {
            // 不是升级, 永远允许通过
            return true;
        }
        boolean shouldReport = shouldReportInner(userId, roleId, reportType);
        // Recording only on success means blocked attempts do not restart the window: a report at
        // 0s passes, one at 30s is blocked, and one at 61s passes because the gap is still
        // measured from 0s.
        if (shouldReport) {
            // 如果是发送最新的上报信息, 记录一下当前时间
            recordCurrentReport(userId, roleId, reportType);
        }
        return shouldReport;
    }

    private void recordCurrentReport(String userId, String roleId, int reportType) {
        long currentTime = System.currentTimeMillis();
        lastReportTime.put(getReportKey(userId, roleId, reportType), String.valueOf(currentTime));
    }

    private String getReportKey(String userId, String roleId, int reportType) {
        // For example, "u1", "r9" and type 4 give "u1-r9-4"; a null id is concatenated as the text
        // "null".
        return userId + "-" + roleId + "-" + reportType;
    }

    /**
     * 检查用户是否可以上报 必须1分钟过后才可以重新上报
     */
    private boolean shouldReportInner(String userId, String roleId, int reportType) {
        String value = lastReportTime.get(getReportKey(userId, roleId, reportType));
        // The first level-up report for a key always passes and then starts its window.
        if (value == null) {
            // 值为null, 表示从未接受到过等级上报回调, 游戏发来升级一定合法
            logD("level up check return true : last report info is null");
            return true;
        }
        try {
            // 之前上报等级的时间
            long last = Long.parseLong(value);
            // 当前时间
            long now = System.currentTimeMillis();
            // 计算间隔
            long delta = now - last;
            // The comparison is strict, so a gap of 59999 ms blocks and exactly 60000 ms passes; a
            // negative gap also counts as less than the interval and blocks.
            if (delta < ROLE_LEVEL_REPORT_INTERVAL) {
                logD("level up check return false : now : " + now + " last_time : " + last);
                // 当前距离上次上报不足1分钟, 不让上报
                return false;
            } else {
                logD("level up check return true : now : " + now + " last_time : " + last);
                // 距离上次上报超过1分钟, 允许上报
                return true;
            }
        } catch (Throwable e) {
            // Any Throwable raised while parsing or comparing is logged and treated as permission
            // to report.
            e.printStackTrace();
            logD("level up check return true : error happen e -> " + e.getMessage());
            // 发生异常, 允许上报
            return true;
        }
    }

    public static FusionRoleLevelUpReportInterceptor getInstance() {
        // Holder is loaded on the first call here, so the instance and its time map are created
        // once and shared by every caller.
        return Holder.instance;
    }

    private FusionRoleLevelUpReportInterceptor() {
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    private static final class Holder {
        private static final FusionRoleLevelUpReportInterceptor instance = new FusionRoleLevelUpReportInterceptor();
    }
}
