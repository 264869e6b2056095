/*
 * Writes log lines to android.util.Log under the single tag FusionSDK, prefixing each message with
 * the caller's tag. Everything is dropped when FusionDebugSwitch.isShouLog returns false. The
 * switch is read on each call, so a change takes effect at once.
 */
package com.zg.common.base.utils.initable;

import android.content.Context;
import android.util.Log;

import com.zg.common.base.utils.FusionDebugSwitch;

public class FusionLog {
    private final static String TAG = "FusionSDK";

    public synchronized static void init(Context context) {

    }

    private FusionLog() {

    }

    public static void v(String tag, String msg) {
        if (!showLog())
            return;
        // Unlike the other levels, verbose output joins tag and message with no separator: tag Foo
        // and msg bar give Foobar.
        Log.v(TAG, tag + msg);
    }

    public static void i(String tag, String msg) {
        if (!showLog())
            return;
        Log.i(TAG, tag + " => " + msg);
    }

    public static void d(String tag, String msg) {
        if (!showLog())
            return;
        Log.d(TAG, tag + " => " + msg);
    }

    public static void w(String tag, String msg) {
        if (!showLog())
            return;
        Log.w(TAG, tag + " => " + msg);
    }

    public static void e(String tag, String msg) {
        if (!showLog())
            return;
        Log.e(TAG, tag + " => " + msg);
    }

    private static boolean showLog() {
        return FusionDebugSwitch.isShouLog();
    }

    public static void Ex(String tag, Exception ex) {
        if (!showLog())
            return;
        if (null == ex)
            return;
        try {
            // The trace goes to printStackTrace rather than Log, so it does not carry the
            // FusionSDK tag.
            ex.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void Ex(String tag, Throwable ex) {
        if (!showLog())
            return;
        if (null == ex)
            return;
        try {
            ex.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
