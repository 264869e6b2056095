/*
 * Holds process-wide debug flags and a hidden tap gesture that toggles local log output. onCreate
 * stores the context and loads the saved local flag. debugSwitchClick counts taps, and on the 18th
 * tap without a pause of one second it flips SHOW_LOG_LOCAL, shows a toast and saves the new
 * value. isShouLog is true when either flag is set.
 */
package com.zg.common.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FusionDebugSwitch {

    /**
     * The handler is bound to the main looper, so the count reset always runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Runnable resetClickCountRun = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };
    private static int clickCount = 0;

    public static boolean IS_ONLINE = true; // 是否为线上

    private static CommonSPHelper spHelper;
    private static Context context;
    private static boolean SHOW_LOG_LOCAL;
    private static boolean SHOU_LOG; // 显示 debug log

    public static boolean isShouLog() {
        return SHOU_LOG || SHOW_LOG_LOCAL;
    }

    /**
     * Stays null until onCreate has supplied a context; the callers wrap their use in try blocks
     * that catch the resulting exception.
     */
    private static CommonSPHelper getSp() {
        if (null == spHelper) {
            Context context = FusionDebugSwitch.context;
            if (null != context) {
                spHelper = new CommonSPHelper(context, "fusion_debug_switch");
            }
        }
        return spHelper;
    }

    private static void setShouLog(boolean on) {
        SHOU_LOG = on;
    }

    public static void debugSwitchClick(Context context) {
        // Each tap cancels the pending reset and schedules a new one 1000 ms later (below), so a
        // pause of a second or more sets the count back to 0.
        handler.removeCallbacks(resetClickCountRun);
        if (++clickCount == 18) {
            clickCount = 0;
            FusionToastUtil.show(context, "当前日志显示开关为 : " + SHOW_LOG_LOCAL + ", 切换为 : " + !SHOW_LOG_LOCAL);
            SHOW_LOG_LOCAL = !SHOW_LOG_LOCAL;
            try {
                FusionDebugSwitch.getSp().putBoolean("key_show_log_flag", SHOW_LOG_LOCAL);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
        handler.postDelayed(resetClickCountRun, 1000);
    }

    public static void onCreate(Context baseContext) {
        FusionDebugSwitch.context = baseContext;
        try {
            SHOW_LOG_LOCAL = FusionDebugSwitch.getSp().getBoolean("key_show_log_flag", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
