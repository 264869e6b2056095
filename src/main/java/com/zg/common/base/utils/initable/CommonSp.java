/*
 * Offers static typed get, put and remove calls that all go through one CommonSPHelper created
 * with the name zg_common. init must run first: every accessor goes through getSpHelper, whose
 * checkInit throws IllegalStateException while the helper is still null. How values are stored and
 * how writes are committed is decided inside CommonSPHelper.
 */
package com.zg.common.base.utils.initable;

import android.content.Context;

import com.zg.common.base.utils.CommonSPHelper;

import java.util.Map;
import java.util.Set;

public class CommonSp {

    /**
     * 日志的TAG标识
     */
    private static final String TAG = "CommonSp";

    private static final String SP_NAME = "zg_common";

    private static CommonSPHelper spHelper;

    public static synchronized void init(Context context) {
        // If the helper constructor throws, the error is only printed and spHelper keeps its
        // previous value. On a first call that value is null, so later accessors throw
        // IllegalStateException.
        try {
            spHelper = new CommonSPHelper(context, SP_NAME);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSpHelper().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getSpHelper().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getSpHelper().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getSpHelper().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getSpHelper().getFloat(key, defValue);
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        return getSpHelper().getStringSet(key, defValue);
    }

    public static Map<String, ?> getAll() {
        return getSpHelper().getAll();
    }

    public static void putBoolean(String key, boolean value) {
        getSpHelper().putBoolean(key, value);
    }

    public static void putString(String key, String value) {
        getSpHelper().putString(key, value);
    }

    public static void putInt(String key, int value) {
        getSpHelper().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        getSpHelper().putLong(key, value);
    }

    public static void putFloat(String key, float value) {
        getSpHelper().putFloat(key, value);
    }

    public static void putStringSet(String key, Set<String> value) {
        getSpHelper().putStringSet(key, value);
    }

    public static void remove(String key) {
        getSpHelper().remove(key);
    }

    /**
     * Every public accessor routes through this method, so the init check runs on each call.
     */
    private static CommonSPHelper getSpHelper() {
        checkInit();
        return spHelper;
    }

    private static void checkInit() {
        if (spHelper == null) {
            throw new IllegalStateException("you should init FusionSP before use it");
        }
    }

    private static void logD(final String msg) {
        FusionLog.d(TAG, msg);
    }

    private CommonSp() {
        // Throwing here blocks instantiation even through reflection, which the private modifier
        // alone does not prevent.
        throw new UnsupportedOperationException("Should not create instance of Util class. " + "Please use as static..");
    }

}
